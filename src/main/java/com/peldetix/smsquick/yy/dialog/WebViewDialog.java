/*
 * Shows an animated GIF from the app's assets inside a WebView dialog. The constructor wraps the
 * asset in a minimal centered HTML page, sets a single-column layout and a hardware layer, then
 * loads the page.
 */
package com.peldetix.smsquick.yy.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peldetix.smsquick.yy.util.ResourceUtils;

public class WebViewDialog extends BaseDialog{

	private WebView mWebView;
	private static final String TAG = "SYSDK";
	public WebViewDialog(Context context) {
		super(context);
		Log.i(TAG, "IDCardDialog init----");
		setContentView(ResourceUtils.getLayoutId(mContext, "dravirel_sdk_dialog_webview"));
		mWebView = (WebView) findViewById(ResourceUtils.getId(mContext, "webview"));
		
		String filePath="file:///android_asset/1.gif";
		
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		String data="<HTML><Div align=\"center\" margin=\"0px\"><IMG src=\""+filePath+"\"  margin=\"0px\"/></Div><html>";  
		
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//打开硬件加速支持  
		
		mWebView.loadDataWithBaseURL(filePath, data, "text/html", "utf-8", null);  
	}

	@Override
	public void show() {
		Log.i(TAG, "IDCard show");
		super.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		Log.i(TAG, "idcard dismiss");
	}
}
