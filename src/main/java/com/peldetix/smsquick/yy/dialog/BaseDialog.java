/*
 * Dialog base that keeps its context, removes the title bar and tracks at most one progress
 * dialog.
 */
package com.peldetix.smsquick.yy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 所有SDK弹窗的基类,并管理请求时显示的进度弹窗
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    private BaseDialog mProgressDialog;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // requestWindowFeature must run before any content is set, which is why it sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 保存进度弹窗,之后由dismissProgressDialog关闭
     */
    public BaseDialog buildProgressDialog(BaseDialog progressDialog) {
        // Any previous progress dialog is dismissed first, so only one is tracked; the new one is
        // returned but not shown.
        dismissProgressDialog();
        mProgressDialog = progressDialog;
        return progressDialog;
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
