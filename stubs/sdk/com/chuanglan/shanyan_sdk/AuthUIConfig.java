/* Stand-in for the one-key login service's auth page look (not the real SDK). */
package com.chuanglan.shanyan_sdk;

public class AuthUIConfig {
    private String navText;
    private boolean dialogTheme;

    public AuthUIConfig setNavText(String navText) {
        this.navText = navText;
        return this;
    }

    public AuthUIConfig setDialogTheme(boolean dialogTheme) {
        this.dialogTheme = dialogTheme;
        return this;
    }
}
