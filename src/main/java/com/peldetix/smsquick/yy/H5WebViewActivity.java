/*
 * Reads url, params and title from its Intent, shows the title, makes the back button finish the
 * Activity, and loads url with params appended in a JavaScript-enabled WebView.
 */
package com.peldetix.smsquick.yy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.peldetix.smsquick.yy.util.ResourceUtils;

/**
 * 显示H5页面(如用户协议),地址为Intent中的url加params
 */
public class H5WebViewActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "dravirel_sdk_activity_h5"));
        String url = getIntent().getStringExtra("url");
        String params = getIntent().getStringExtra("params");
        String title = getIntent().getStringExtra("title");

        TextView titleView = (TextView) findViewById(ResourceUtils.getId(this, "dravirel_h5_title"));
        // A missing title extra is null, which the TextView shows as empty text.
        titleView.setText(title);
        Button back = (Button) findViewById(ResourceUtils.getId(this, "dravirel_h5_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(ResourceUtils.getId(this, "dravirel_h5_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // params is appended as-is, so it must carry its own "?" or "&": url "page" with params
        // "?id=3" loads "page?id=3". A missing url loads the string "null".
        webView.loadUrl(url + (params == null ? "" : params));
    }
}
