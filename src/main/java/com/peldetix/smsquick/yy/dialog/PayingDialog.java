/*
 * Shows a blocking progress dialog during payment: touching outside and the back key cannot cancel
 * it, so it closes only when code calls dismiss. It starts the frame animation of the iv_loading
 * image at construction, which requires that view's background to be an AnimationDrawable.
 */
package com.peldetix.smsquick.yy.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetix.smsquick.yy.Consts;
import com.peldetix.smsquick.yy.util.ResourceUtils;

public class PayingDialog extends BaseDialog {

    TextView title;

    public PayingDialog(final Context context) {
        super(context);
        setContentView(ResourceUtils.getLayoutId(context, "dravirel_sdk_dialog_paying"));
        title = findViewById(ResourceUtils.getId(mContext, "dravirel_tv_title"));

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Logs under the top-up tag only when Consts.LOGIN_USERNAME is empty.
        if (TextUtils.isEmpty(Consts.LOGIN_USERNAME)) {
            Log.i("充值", "x" + Consts.LOGIN_USERNAME);
        }
        ImageView loading = (ImageView) findViewById(ResourceUtils.getId(context, "iv_loading"));
        AnimationDrawable anim = (AnimationDrawable) loading.getBackground();
        anim.start();
    }
}
