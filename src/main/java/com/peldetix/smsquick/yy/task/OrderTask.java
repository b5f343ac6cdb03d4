/*
 * Posts an order request to the given url through HttpUtils and relays the result to an
 * OrderListener, with start() launching the request. On a reply with a "data" object, the whole
 * object is handed to the listener as JSON text. A reply lacking "data" is turned into a failure
 * with code "-1". Exceptions become failures with an empty code.
 */
package com.peldetix.smsquick.yy.task;

import android.content.Context;
import android.util.Log;

import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.OrderListener;

import java.util.Map;

import org.json.JSONObject;

public class OrderTask implements BaseTask {

    private Context mContext;
    private String url;
    private Map<String, String> params;
    private OrderListener mOrderListener;

    public OrderTask(Context context, String url, Map<String, String> params, OrderListener listener) {
        mContext = context;
        this.url = url;
        this.params = params;
        mOrderListener = listener;
    }

    private void doOrder() {
        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();

            }

            public void onSuccess(JSONObject json, String msg) {
                Log.i("SYSDK", "Order onSuccess:" + json + msg);
                super.onSuccess(json, msg);

                JSONObject data = json.optJSONObject("data");

                if (data != null) {
                    if (mOrderListener != null) {
                        // The listener gets the entire data object serialized, so a reply such as
                        // {"orderNum":"A1"} arrives as that exact text and parsing is left to the
                        // caller.
                        mOrderListener.onSuccess(data.toString());
                    }
                } else {
                    // Reuses this listener's onFailure, so a missing data object is logged and
                    // reported like any server failure.
                    onFailure("-1", "服务器异常");
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                Log.i("SYSDK", "order onFailure");
                super.onFailure(code, errorMsg);
                if (mOrderListener != null) {
                    mOrderListener.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onExcetion(String errorMsg) {
                Log.i("SYSDK", "order onExcetion");
                super.onExcetion(errorMsg);
                if (mOrderListener != null) {
                    // Exceptions carry an empty code, unlike server failures, which pass the
                    // server's code through.
                    mOrderListener.onFailure("", errorMsg);
                }
            }

            @Override
            public void onFinish() {
                Log.i("SYSDK", "order onFinish");
                super.onFinish();
            }
        });
    }

    @Override
    public void start() {
        doOrder();
    }
}
