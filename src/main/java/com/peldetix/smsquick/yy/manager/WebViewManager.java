/*
 * Opens a payment URL in a WebView inside a BaseDialog whose cancelability is fixed by the
 * constructor. Links with http or https schemes load in place. Any other scheme is handed to
 * Android as an ACTION_VIEW Intent, and a missing handler shows a toast.
 */
package com.peldetix.smsquick.yy.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.peldetix.smsquick.yy.dialog.BaseDialog;
import com.peldetix.smsquick.yy.util.ResourceUtils;

/**
 * 在WebView中打开支付页面,页面跳转到钱包应用的链接时用Intent打开该应用
 */
public class WebViewManager {

    private Activity mActivity;
    private boolean mCancelable;

    public WebViewManager(Activity activity, boolean cancelable) {
        mActivity = activity;
        mCancelable = cancelable;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showWebView(String url) {
        Log.i("SYSDK", "showWebView:" + url);
        BaseDialog dialog = new BaseDialog(mActivity);
        dialog.setContentView(ResourceUtils.getLayoutId(mActivity, "dravirel_sdk_dialog_webview"));
        // When cancelable is false, neither Back nor an outside tap closes the dialog.
        dialog.setCancelable(mCancelable);
        // The layout must contain a WebView with the ID "webview", or the lookup returns null and
        // the next line throws.
        WebView webView = (WebView) dialog.findViewById(ResourceUtils.getId(mActivity, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the page itself; a link with a custom app
                // scheme goes to openApp and stays out of the WebView.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                openApp(url);
                return true;
            }
        });
        webView.loadUrl(url);
        dialog.show();
    }

    private void openApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK starts the target app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; any other failure from startActivity
            // propagates to the WebView callback.
            Toast.makeText(mActivity, "未安装对应的支付应用", Toast.LENGTH_SHORT).show();
        }
    }
}
