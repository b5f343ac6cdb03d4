/*
 * Creates and executes a new HttpTask per call with the given URL, form parameters and listener.
 */
package com.peldetix.smsquick.yy.http;

import java.util.Map;

/**
 * 发送请求,结果回调到主线程的HttpListener
 */
public class HttpUtils {

    public static void post(String url, Map<String, String> params, HttpListener listener) {
        new HttpTask(url, params, listener).execute();
    }
}
