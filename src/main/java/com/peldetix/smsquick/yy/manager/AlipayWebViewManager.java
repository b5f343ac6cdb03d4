/*
 * Subclass that only passes activity and cancelable through to WebViewManager, so it behaves the
 * same way.
 */
package com.peldetix.smsquick.yy.manager;

import android.app.Activity;

/**
 * 支付宝支付页面,打开方式与微信支付页面相同
 */
public class AlipayWebViewManager extends WebViewManager {

    public AlipayWebViewManager(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }
}
