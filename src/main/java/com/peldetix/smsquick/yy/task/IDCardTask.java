/*
 * Submits real-name and ID card data to a URL while a progress dialog is shown, then stores the
 * verified identity and updates SDK state. A successful reply must carry an idcard field. The
 * realname, idcard and reg_time values are then written to the default SharedPreferences, age
 * (when present) sets SYSDK's age and fcm flag, and both login limits are set to 0. The owning
 * BaseDialog must be non-null, since the callbacks use it to build, show and dismiss dialogs. A
 * reply without idcard goes down the same onFailure path as a server failure.
 */
package com.peldetix.smsquick.yy.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.dialog.BaseDialog;
import com.peldetix.smsquick.yy.dialog.IDCardingDialog;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.IDCardListener;

import java.util.Map;

import org.json.JSONObject;

public class IDCardTask implements BaseTask {

    private Context mContext;
    private IDCardListener idcardListener;

    private Map<String, String> params;
    private String url;

    private SharedPreferences mSharedPreferences;
    private BaseDialog mDialog;

    public IDCardTask(Context mContext, String url, Map<String, String> params, IDCardListener idcardListener,
            BaseDialog dialog) {
        super();
        this.mContext = mContext;
        this.url = url;
        this.params = params;
        this.idcardListener = idcardListener;
        this.mDialog = dialog;
    }

    private void doBindIDCard() {

        // Preferences are fetched before the post is issued, so they are ready when onSuccess
        // writes to them.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is built on the owning dialog's context and stays up until
                // the success branch or onFinish dismisses it.
                mDialog.buildProgressDialog(new IDCardingDialog(mDialog.getContext())).show();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                Log.i("SYSDK", "IDCardTask onSuccess:" + json + msg);
                super.onSuccess(json, msg);

                // With null as the fallback, a missing idcard key yields null and is treated as a
                // failure, while an empty string value still passes.
                String idcard = json.optString("idcard", null);
                if (idcard != null) {
                    // The owning dialog closes before the preferences are written; the progress
                    // dialog is dismissed separately at the end of this branch.
                    mDialog.dismiss();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    UserBean userBean = new UserBean();

                    userBean.setRealName(json.optString("realname"));
                    userBean.setIDCard(json.optString("idcard"));
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("realname", json.optString("realname"));
                    mEditor.putString("idcard", json.optString("idcard"));
                    mEditor.putString("reg_time", json.optString("reg_time"));
                    // commit() writes synchronously, so the values are stored before the listener
                    // hears of success.
                    mEditor.commit();

                    if (json.has("age")) {
                        int age = json.optInt("age");
                        Log.i("SYSDK", "age:" + age);
                        SYSDK.setAge(age);
                        // Age 18 or more sets fcm to 1, and anything younger sets 0; for example,
                        // age 17 gives 0. Without an age key, the fcm flag is left as it was.
                        if (age >= 18) {
                            SYSDK.setFCM(1);
                        } else {
                            SYSDK.setFCM(0);
                        }
                    }
                    // After a successful binding, both limits are set to 0 whatever the reply
                    // contains.
                    SYSDK.setRealnameLoginLimit(0);
                    SYSDK.setFCMOnlineLimit(0);
                    if (idcardListener != null) {
                        idcardListener.onSuccess(userBean);
                    }

                    mDialog.dismissProgressDialog();
                } else {
                    // Reusing onFailure notifies the listener and shows the fixed message in a
                    // toast, with code -1.
                    onFailure("-1", "服务器异常");
                }

            }

            @Override
            public void onFailure(String code, String errorMsg) {
                Log.i("SYSDK", "IDCardTask onFailure");
                super.onFailure(code, errorMsg);
                if (idcardListener != null) {
                    idcardListener.onFailure();
                }
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExcetion(String errorMsg) {
                Log.i("SYSDK", "IDCardTask onExcetion");
                super.onExcetion(errorMsg);
                if (idcardListener != null) {
                    // IDCardListener.onFailure takes no arguments, so the error text reaches the
                    // user only through the toast below.
                    idcardListener.onFailure();
                }
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                Log.i("SYSDK", "IDCardTask onFinish");
                super.onFinish();
                mDialog.dismissProgressDialog();

            }

        });
    }

    @Override
    public void start() {
        doBindIDCard();

    }

}
