/*
 * Stand-in for the UnionPay payment plug-in (billing, not rebuilt). No UnionPay app is here, so
 * every payment it is handed stays unpaid: it tells the user so and answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.widget.Toast;

public class UPPayAssistEx {
    public static final int PAY_UNPAID = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Toast.makeText(activity, "银联支付不可用，订单" + tn + "未支付", Toast.LENGTH_SHORT).show();
        return PAY_UNPAID;
    }
}
