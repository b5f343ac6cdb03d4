/*
 * Sends an info-level log line tagged SYSDK to logcat.
 */
package com.peldetix.smsquick.yy.util;

import android.util.Log;

public class Print {

    public static void out(String msg) {
        Log.i("SYSDK", msg);
    }
}
