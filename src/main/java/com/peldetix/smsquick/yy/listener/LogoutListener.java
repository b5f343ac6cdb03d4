/*
 * Declares a single no-argument callback, onLogout, for implementers to handle logout.
 */
package com.peldetix.smsquick.yy.listener;

/**
 * 注销的接口回调
 * 
 */
public interface LogoutListener {
    void onLogout();
}
