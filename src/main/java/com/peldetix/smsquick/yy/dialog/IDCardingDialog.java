/*
 * Shows a blocking progress dialog while real-name binding runs: touching outside and the back key
 * cannot cancel it, so it closes only when code calls dismiss. It starts the frame animation of
 * the iv_loading image at construction, which requires that view's background to be an
 * AnimationDrawable.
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

public class IDCardingDialog extends BaseDialog {

    TextView title;

    public IDCardingDialog(final Context context) {
        super(context);
        setContentView(ResourceUtils.getLayoutId(context, "dravirel_sdk_dialog_idcarding"));
        title = findViewById(ResourceUtils.getId(mContext, "dravirel_tv_title"));

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Logs only when Consts.REALNAME is empty.
        if (TextUtils.isEmpty(Consts.REALNAME)) {
            Log.i("实名认证", "x" + Consts.REALNAME);
        }
        ImageView loading = (ImageView) findViewById(ResourceUtils.getId(context, "iv_loading"));
        AnimationDrawable anim = (AnimationDrawable) loading.getBackground();
        anim.start();
    }
}
