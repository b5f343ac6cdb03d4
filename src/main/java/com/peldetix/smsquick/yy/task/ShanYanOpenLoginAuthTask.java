/*
 * Finishes a one-key login by posting the authorization parameters and turning the reply into a
 * logged-in session. On a reply with "data" it closes the OneKeyLoginManager auth activity and
 * builds a UserBean. It then records the uid with SYSDK, adds the username/pwd pair to the shared
 * "userlist" if absent, and saves the name, encrypted password and profile fields to the default
 * shared preferences. Finally it notifies the LoginListener and updates Consts.CUR_USERNAME and
 * CUR_UID. Server failures fall back to the MainDialog login, exceptions only report failure, and
 * onFinish clears Consts.IS_THIRD_PART.
 */
package com.peldetix.smsquick.yy.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.peldetix.smsquick.yy.Consts;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.dialog.MainDialog;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.LoginListener;
import com.peldetix.smsquick.yy.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShanYanOpenLoginAuthTask implements BaseTask {
    private Context mContext;
    private String url;
    private Map<String, String> params;
    private LoginListener loginListener;
    /**
     * Loaded in doOpenLoginAuth before the request is sent, so it is ready when onSuccess writes
     * to it.
     */
    private SharedPreferences mSharedPreferences;

    public ShanYanOpenLoginAuthTask(Context context, String url, Map<String, String> params, LoginListener listener) {
        mContext = context;
        this.url = url;
        this.params = params;
        loginListener = listener;
    }

    private void doOpenLoginAuth() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();
            }

            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                // The auth activity is closed before data is checked, so it also closes when the
                // reply lacks data and the fallback dialog follows.
                OneKeyLoginManager.getInstance().finishAuthActivity();
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    UserBean userBean = new UserBean();

                    userBean.setUserName(data.optString("username"));
                    userBean.setToken(data.optString("token"));
                    userBean.setUid(data.optString("uid"));
                    userBean.setActiveTime(data.optString("reg_time"));
                    userBean.setLoginTime(data.optString("login_time"));
                    userBean.setRealName(data.optString("realname"));
                    userBean.setIDCard(data.optString("idcard"));
                    userBean.setPwd(data.optString("pwd"));

                    SYSDK.setUserId(data.optString("uid"));

                    // HashMap equality compares entries, so contains matches only an entry with
                    // the same username and pwd; a new pwd for an existing username adds a second
                    // entry.
                    List<Map<String, String>> userlist = SYSDK.getShareInfo().getListData("userlist", "0");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("username", data.optString("username"));
                    map.put("pwd", data.optString("pwd"));
                    if (!userlist.contains(map)) {
                        userlist.add(map);
                        SYSDK.getShareInfo().putListData("userlist", userlist);
                    }

                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("UserName", userBean.getUserName());
                    // Stored encrypted; PayTask's ID card flow decrypts it back with
                    // SharedPreferencesUtils.decrypt.
                    mEditor.putString("Password", SharedPreferencesUtils.encrypt(data.optString("pwd")));
                    mEditor.putString("ShanYanLogin", "1");
                    mEditor.putString("realname", data.optString("realname"));
                    mEditor.putString("idcard", data.optString("idcard"));
                    mEditor.putString("reg_time", data.optString("reg_time"));
                    // commit writes synchronously, so the saved values are in place before the
                    // listener runs.
                    mEditor.commit();

                    if (loginListener != null) {
                        loginListener.onSuccess(userBean);
                        // optString returns "" when "type" is missing, so equals never sees null.
                        // regTrack runs only for "reg" replies, and only when a listener is set.
                        if (json.optString("type").equals("reg")) {
                            SYSDK.regTrack(userBean.getUid());
                        }
                    }

                    // These are updated after the listener is notified, so listener code reading
                    // Consts.CUR_UID during onSuccess still sees the previous value.
                    Consts.CUR_USERNAME = userBean.getUserName();

                    Consts.CUR_UID = userBean.getUid();

                } else {
                    // A missing data object goes through onFailure and therefore ends in the
                    // fallback login dialog.
                    onFailure("-1", "服务器异常");
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                Log.i("SYSDK", "doOpenLoginAuth onFailure:" + code + errorMsg);
                super.onFailure(code, errorMsg);
                // Server-reported failures do not notify the listener directly; MainDialog
                // receives loginListener and takes over the login.
                doTryLogin();
            }

            @Override
            public void onExcetion(String errorMsg) {
                Log.i("SYSDK", "doOpenLoginAuth onExcetion");
                super.onExcetion(errorMsg);
                // Exceptions get no fallback dialog and only report failure.
                if (loginListener != null) {
                    loginListener.onFailure();
                }
            }

            @Override
            public void onFinish() {
                Log.i("SYSDK", "doOpenLoginAuth onFinish");
                super.onFinish();
                // Reset in onFinish rather than in success or failure, so it is cleared on either
                // outcome that reaches onFinish.
                Consts.IS_THIRD_PART = false;
            }

        });
    }

    private void doTryLogin() {
        // Closes the auth activity before showing MainDialog, so the fallback login is not stacked
        // beneath it.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        new MainDialog(mContext, loginListener).show(true);
    }

    @Override
    public void start() {
        doOpenLoginAuth();
    }
}
