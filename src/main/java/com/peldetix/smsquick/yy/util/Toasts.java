/*
 * Shows a short toast centered on screen rather than at the default bottom position.
 */
package com.peldetix.smsquick.yy.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Toasts {

    public static void makeText(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
