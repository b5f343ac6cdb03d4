/*
 * Builds the Shanyan one-key login page config: dialog-themed, with a fixed navigation-bar title.
 */
package com.peldetix.smsquick.yy.util;

import android.content.Context;

import com.chuanglan.shanyan_sdk.AuthUIConfig;

/**
 * 一键登录授权页的样式
 */
public class ConfigUtils {

    public static AuthUIConfig getDialogUiConfig(Context context) {
        return new AuthUIConfig().setNavText("本机号码一键登录").setDialogTheme(true);
    }
}
