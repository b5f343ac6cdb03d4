/*
 * Shows a dialog whose WebView displays a full-screen loading image, built from inline HTML that
 * references the asset files loading.jpg and loading.gif. The constructor records the screen size
 * in static fields and loads the page. When the page finishes, CustomWebViewClient calls imgReset,
 * which injects JavaScript to size the container and image to the screen's aspect ratio and then
 * notifies the CompletedListener. The listener and the screen size are static, so a newer dialog
 * replaces them for every instance.
 */
package com.dravirel.yyhx;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldetix.smsquick.yy.dialog.BaseDialog;
import com.peldetix.smsquick.yy.util.ResourceUtils;

public class WebViewDialog extends BaseDialog
{

	
	private final static String TAG = "SDKDelegate";
	private WebView mWebView;
	private static int screen_width = 0;
	private static int screen_height = 0;
	private static CompletedListener completedListener = null;

	/**
	 * context must be an Activity, because it is cast to read the display metrics; any other
	 * Context throws ClassCastException.
	 */
	public WebViewDialog(final Context context,CompletedListener completedListener) {
		super(context);
		WebViewDialog.completedListener = completedListener;
		Log.i(TAG, "IDCardDialog init----");
		setContentView(ResourceUtils.getLayoutId(context, "sy_dialog_webview"));
		mWebView = (WebView) findViewById(ResourceUtils.getId(context, "webView1"));
		final String imgurl = "file:///android_asset/loading.gif";
		
		String html = "<HTML><style>*{margin:0;padding:0;}html,body,div{overflow:hidden;}</style>"
		+"<Div id=\"container\" "
		+"style=\"position: relative;background-image: url("+"file:///android_asset/loading.jpg"+");\" "
		+"align=\"center\" margin=\"0px\"><IMG id=\"background\" src=\""+imgurl+"\" style=\"\"/></Div>";
		// JavaScript is enabled because imgReset resizes the page through a javascript: URL.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new CustomWebViewClient());
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		Log.i(TAG, "screen_width="+screen_width+";screen_height="+screen_height);
		
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Once this load finishes, onPageFinished calls imgReset.
		mWebView.loadDataWithBaseURL(imgurl, html, "text/html" , "utf-8", null);
	}
	private class CustomWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            imgReset(view);
        }

        /**
         * Every link is loaded inside this same WebView instead of being handed to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            view.loadUrl(url);

            return true;
        }
    }
	/**
	 * Example: on a 1080x1920 screen with a page 360 CSS pixels wide, scale is 360/1080 = 1/3 and
	 * the height becomes 1920/3 = 640, so the container, background and image are sized 360x640,
	 * which keeps the screen's aspect ratio.
	 */
	private void imgReset(WebView web_view)
	{
		Log.i(TAG, "imgReset width="+screen_width+";height="+screen_height);
		web_view.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img');" +
                "var web_width = document.documentElement.clientWidth; " +
                "var scale = web_width / "+screen_width+";" +
                "var web_height = "+screen_height+"*scale;" +
                "var container = document.getElementById('container');" +
                "container.style.height=web_height+'px';" +
                "container.style.backgroundSize=web_width+'px '+web_height+'px';" +
                "var background = document.getElementById('background');" +
                "background.style.width = web_width+'px';" +
                "background.style.height = web_height+'px';" +
                "})()");
		
		// completed() is called each time a page finishes, right after the resize script is
		// requested.
		if(completedListener != null)
		{
			completedListener.completed();
		}
	}
	
	
	public void show() {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
