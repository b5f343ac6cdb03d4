/*
 * Posts the given parameters to a URL and turns the data object of a successful reply into
 * settings held by SYSDK: the fcm flag, the real-name login limit and the online limit. The
 * constructor only stores its arguments, and nothing is sent until start() calls dofcm(). Success,
 * failure and exception outcomes are each relayed to the optional FCMListener, with exceptions
 * reported through onFailure using an empty code.
 */
package com.peldetix.smsquick.yy.task;

import android.content.Context;
import android.util.Log;

import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.FCMListener;

import java.util.Map;

import org.json.JSONObject;

public class FCMTask implements BaseTask {

    private Context mContext;
    private FCMListener mFCMListener;

    private Map<String, String> params;
    private String url;

    public FCMTask(Context mContext, String url, Map<String, String> params, FCMListener mFCMListener) {
        super();
        this.mContext = mContext;
        this.url = url;
        this.params = params;
        this.mFCMListener = mFCMListener;
    }

    /**
     * Each call issues a new post with the same url and params, so calling start() twice sends two
     * requests.
     */
    private void dofcm() {

        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);

                // A reply without a data object changes no SYSDK setting but still counts as a
                // success for the listener.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {

                    // Each key is checked with has(), so a missing key keeps the current SYSDK
                    // value instead of resetting it to optInt's default of 0.
                    if (data.has("fcm")) {
                        int fcm = data.optInt("fcm");
                        // server flag 0 maps to SDK FCM state 1, anything else to 0
                        if (fcm == 0) {
                            SYSDK.setFCM(1);
                        } else {
                            SYSDK.setFCM(0);
                        }
                    }
                    if (data.has("realname_login")) {
                        SYSDK.setRealnameLoginLimit(data.optInt("realname_login"));
                    }
                    if (data.has("fcm_online")) {
                        SYSDK.setFCMOnlineLimit(data.optInt("fcm_online"));
                    }

                }
                if (mFCMListener != null) {
                    mFCMListener.onSuccess(msg);
                }

            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                if (mFCMListener != null) {
                    mFCMListener.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onExcetion(String errorMsg) {
                Log.i("SYSDK", "dofcm onExcetion");
                super.onExcetion(errorMsg);
                if (mFCMListener != null) {
                    // An exception reaches the listener through onFailure with an empty code, so
                    // callers cannot tell it from a server failure by the callback alone.
                    mFCMListener.onFailure("", errorMsg);
                }
            }

            @Override
            public void onFinish() {
                Log.i("SYSDK", "dofcm onFinish");
                super.onFinish();

            }

        });
    }

    @Override
    public void start() {
        dofcm();

    }

}
