/*
 * Sends a single post of the given parameters to a URL and relays the result to an optional
 * GetCodeListener. Unlike the other tasks, it reads nothing from the reply's JSON, and only the
 * message string reaches the listener on success. start() is the only entry point, and this
 * class's own code neither shows UI nor changes shared SDK state.
 */
package com.peldetix.smsquick.yy.task;

import android.content.Context;
import android.util.Log;

import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.GetCodeListener;

import java.util.Map;

import org.json.JSONObject;

public class GetCodeTask implements BaseTask {

    private Context mContext;
    private GetCodeListener mGetCodeListener;

    private Map<String, String> params;
    private String url;

    public GetCodeTask(Context mContext, String url, Map<String, String> params, GetCodeListener mGetCodeListener) {
        super();
        this.mContext = mContext;
        this.url = url;
        this.params = params;
        this.mGetCodeListener = mGetCodeListener;
    }

    private void doGetCode() {

        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                Log.i("SYSDK", "getcode onSuccess:" + json + msg);
                super.onSuccess(json, msg);
                if (mGetCodeListener != null) {
                    // Only msg is forwarded; fields in the json body are logged above but not
                    // passed on to the listener.
                    mGetCodeListener.onSuccess(msg);
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                Log.i("SYSDK", "getcode onFailure");
                super.onFailure(code, errorMsg);
                if (mGetCodeListener != null) {
                    // The server's code and message are passed through unchanged, so the listener
                    // can tell failure causes apart by code.
                    mGetCodeListener.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onExcetion(String errorMsg) {
                Log.i("SYSDK", "getcode onExcetion");
                super.onExcetion(errorMsg);
                if (mGetCodeListener != null) {
                    // Exceptions are reported as failures with an empty code, the same way FCMTask
                    // reports them.
                    mGetCodeListener.onFailure("", errorMsg);
                }
            }

            @Override
            public void onFinish() {
                Log.i("SYSDK", "getcode onFinish");
                super.onFinish();

            }

        });
    }

    @Override
    public void start() {
        doGetCode();

    }

}
