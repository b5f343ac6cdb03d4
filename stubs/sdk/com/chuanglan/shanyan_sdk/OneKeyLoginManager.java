/*
 * Stand-in for the one-key login service (a sign-in service, not rebuilt). It answers from the
 * device: the phone number can be pre-fetched only when the SIM is ready, and a login hands back a
 * token naming that SIM's number ("onekey:<number>"), which the platform server stand-in checks.
 * Codes: 1022 = init / pre-fetch ok, 1000 = auth page / login ok, 1023 = failure.
 */
package com.chuanglan.shanyan_sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public class OneKeyLoginManager {
    public static final int CODE_OK = 1022;
    public static final int CODE_AUTH_OK = 1000;
    public static final int CODE_FAIL = 1023;

    private static OneKeyLoginManager instance;
    private Context context;
    private AuthUIConfig authThemeConfig;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, String appKey, InitListener listener) {
        this.context = context;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            listener.getInitStatus(CODE_FAIL, "appId或appKey为空");
        } else {
            listener.getInitStatus(CODE_OK, "初始化成功");
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (simNumber() != null) {
            listener.getPhoneInfoStatus(CODE_OK, "预取号成功");
        } else {
            listener.getPhoneInfoStatus(CODE_FAIL, "SIM卡不可用");
        }
    }

    public void setAuthThemeConfig(AuthUIConfig config) {
        authThemeConfig = config;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener authListener, OneKeyLoginListener loginListener) {
        String number = simNumber();
        if (number == null) {
            authListener.getOpenLoginAuthStatus(CODE_FAIL, "SIM卡不可用");
            return;
        }
        authListener.getOpenLoginAuthStatus(CODE_AUTH_OK, "授权页拉起成功");
        loginListener.getOneKeyLoginStatus(CODE_AUTH_OK, "onekey:" + number);
    }

    /** This stand-in shows no auth page, so there is none to close. */
    public void finishAuthActivity() {
    }

    /** The ready SIM's number, or null when there is no ready SIM or it has no number. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String simNumber() {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return null;
            }
            String number = tm.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
