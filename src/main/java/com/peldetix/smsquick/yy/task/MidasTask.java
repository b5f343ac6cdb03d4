/*
 * Posts an order request to the given url with the given parameters through HttpUtils and reports
 * the outcome to a MidasListener, with start() as the entry point that launches the request. When
 * the reply carries a "data" object, its "orderNum" string goes to the listener's onSuccess. A
 * reply without "data" is routed into the same onFailure path the server uses for errors. Network
 * exceptions are also reported as failures, with the fixed code "10000", so the listener only ever
 * hears success or failure.
 */
package com.peldetix.smsquick.yy.task;

import android.content.Context;
import android.util.Log;

import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.MidasListener;

import java.util.Map;

import org.json.JSONObject;

public class MidasTask implements BaseTask {

    private Context mContext;
    private String url;
    private Map<String, String> params;
    private MidasListener mMidasListener;

    public MidasTask(Context context, String url, Map<String, String> params, MidasListener listener) {
        mContext = context;
        this.url = url;
        this.params = params;
        mMidasListener = listener;
    }

    /**
     * Each callback of the anonymous HttpListener calls super before its own work, so
     * HttpListener's default behaviour still runs.
     */
    private void doOrder() {
        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();

            }

            public void onSuccess(JSONObject json, String msg) {
                Log.i("SYSDK", "midas onSuccess:" + json + msg);
                super.onSuccess(json, msg);

                // optJSONObject returns null when "data" is absent or is not an object, which is
                // the case the else branch handles. optString returns "" rather than null when
                // orderNum is missing, so the listener can receive an empty order number.
                JSONObject data = json.optJSONObject("data");

                if (data != null) {
                    String orderNum = data.optString("orderNum");
                    if(mMidasListener != null){
                        mMidasListener.onSuccess(orderNum);
                    }
                } else {
                    // Calling this listener's own onFailure reuses its logging and listener
                    // notification, so a missing data object reaches the caller with code "-1".
                    onFailure("-1", "服务器异常");
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                Log.i("SYSDK", "midas onFailure");
                super.onFailure(code, errorMsg);
                if(mMidasListener != null){
                    mMidasListener.onFailure(code,errorMsg);
                }
            }

            @Override
            public void onExcetion(String errorMsg) {
                Log.i("SYSDK", "midas onExcetion");
                super.onExcetion(errorMsg);
                if(mMidasListener != null){
                    // The fixed code "10000" lets the listener tell exceptions apart from codes
                    // reported by the server.
                    mMidasListener.onFailure("10000",errorMsg);
                }
            }

            @Override
            public void onFinish() {
                Log.i("SYSDK", "midas onFinish");
                super.onFinish();
            }
        });
    }

    @Override
    public void start() {
        doOrder();
    }
}
