/*
 * Verifies a login by posting parameters to a URL without showing any dialog. When the reply has a
 * data object, it builds a UserBean that also carries sdkuid and extraparam, sets the SYSDK user
 * id, records the account in the shared user list and default preferences, and notifies the
 * LoginVerityListener. A reply whose type is reg sends a registration track, and any other type
 * sends a login track, both only when a listener is present. Failures and exceptions reach the
 * listener without a code or message, and onFinish resets Consts.IS_THIRD_PART, as in LoginTask.
 */
package com.peldetix.smsquick.yy.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.peldetix.smsquick.yy.Consts;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.LoginVerityListener;
import com.peldetix.smsquick.yy.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginVerityTask implements BaseTask {

    private Context mContext;
    private LoginVerityListener loginVerityListener;
    private Map<String, String> params;
    private String url;

    private SharedPreferences mSharedPreferences;

    public LoginVerityTask(Context mContext, String url, Map<String, String> params, LoginVerityListener loginVerityListener) {
        super();
        this.mContext = mContext;
        this.url = url;
        this.params = params;
        this.loginVerityListener = loginVerityListener;
    }

    private void doLoginVerity() {
        // Preferences are loaded before posting so that onSuccess can write to them.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                JSONObject data = json.optJSONObject("data");
                if (data != null) {

                    UserBean userBean = new UserBean();
                    userBean.setUserName(data.optString("username"));
                    userBean.setToken(data.optString("token"));
                    userBean.setUid(data.optString("uid"));
                    userBean.setSdkUid(data.optString("sdkuid"));
                    userBean.setActiveTime(data.optString("reg_time"));
                    userBean.setLoginTime(data.optString("login_time"));
                    userBean.setPwd(data.optString("pwd"));
                    // optString already returns a String, so toString() leaves the value
                    // unchanged; a missing key gives an empty string.
                    userBean.setExtraParam(data.optString("extraparam").toString());

                    // Unlike LoginTask, the user id is set whatever the age, and no age or fcm
                    // state is read from this reply.
                    SYSDK.setUserId(data.optString("uid"));

                    List<Map<String, String>> userlist = SYSDK.getShareInfo().getListData("userlist", "0");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("username", data.optString("username"));
                    map.put("pwd", data.optString("pwd"));
                    // Maps compare by content, so the same username and pwd pair is saved once; a
                    // new pwd for the same username adds another entry.
                    if (!userlist.contains(map)) {
                        userlist.add(map);
                        SYSDK.getShareInfo().putListData("userlist", userlist);
                    }

                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("UserName", userBean.getUserName());
                    // Only the password is encrypted, and realname and idcard are not stored here,
                    // unlike LoginTask.
                    mEditor.putString("Password", SharedPreferencesUtils.encrypt(data.optString("pwd")));
                    mEditor.putString("reg_time", data.optString("reg_time"));
                    mEditor.commit();

                    // Tracking runs only inside this check, so without a listener neither track is
                    // sent.
                    if (loginVerityListener != null) {
                        loginVerityListener.onSuccess(userBean);
                        if (json.optString("type").equals("reg")) {
                            SYSDK.regTrack(userBean.getUid());
                        } else {
                            SYSDK.loginTrack(userBean.getUid());
                        }

                    }

                    // The current account globals change only after the listener has run.
                    Consts.CUR_USERNAME = userBean.getUserName();
                    Consts.CUR_UID = userBean.getUid();

                } else {
                    // A reply lacking data reuses the failure path with code -1, so the listener's
                    // onFailure is called.
                    onFailure("-1", "服务器异常");
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                Log.i("SYSDK", "loginVerity onFailure");
                super.onFailure(code, errorMsg);

                if (loginVerityListener != null) {
                    // No toast is shown here, unlike LoginTask; telling the user about the failure
                    // is left to the listener.
                    loginVerityListener.onFailure();
                }

            }

            @Override
            public void onExcetion(String errorMsg) {
                Log.i("SYSDK", "loginVerity onExcetion");
                super.onExcetion(errorMsg);
                if (loginVerityListener != null) {
                    loginVerityListener.onFailure();
                }

            }

            @Override
            public void onFinish() {
                Log.i("SYSDK", "loginVerity onFinish");
                super.onFinish();
                // IS_THIRD_PART is cleared in onFinish, after whichever outcome preceded it.
                Consts.IS_THIRD_PART = false;

            }

        });
    }

    @Override
    public void start() {
        doLoginVerity();

    }

}
