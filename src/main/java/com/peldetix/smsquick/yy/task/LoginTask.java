/*
 * Logs a user in by posting credentials to a URL. When the reply carries a data object, it builds
 * a UserBean, updates SYSDK's age, fcm flag and user id, saves the username and password pair in
 * the shared user list and default preferences, and then notifies the LoginListener. The reply can
 * also ask for follow-up UI: an ID card dialog when login_realname is 1, and an offer to save a
 * screenshot of the owning dialog when SYSDK.getScreen() is true and screen is YES. The owning
 * BaseDialog must be non-null, because the callbacks use it for the progress dialog and the window
 * capture. Consts.CUR_USERNAME and CUR_UID hold the logged-in account, and onFinish resets
 * Consts.IS_THIRD_PART.
 */
package com.peldetix.smsquick.yy.task;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.peldetix.smsquick.yy.Consts;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.dialog.BaseDialog;
import com.peldetix.smsquick.yy.dialog.IDCardDialog;
import com.peldetix.smsquick.yy.dialog.LoginingDialog;
import com.peldetix.smsquick.yy.dialog.MainDialog;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.IDCardListener;
import com.peldetix.smsquick.yy.listener.LoginListener;
import com.peldetix.smsquick.yy.util.SharedPreferencesUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask implements BaseTask {

    private Context mContext;
    private boolean isQuickLogin;
    private LoginListener loginListener;
    private IDCardListener idcardListener;

    private Map<String, String> params;
    private String url;

    private SharedPreferences mSharedPreferences;
    private BaseDialog mDialog;

    private boolean isChangeAccount;

    public LoginTask(Context mContext, boolean isQuickLogin, String url, Map<String, String> params,
            LoginListener loginListener, BaseDialog dialog) {
        super();
        this.mContext = mContext;
        this.isQuickLogin = isQuickLogin;
        this.url = url;
        this.params = params;
        this.loginListener = loginListener;
        this.mDialog = dialog;
    }

    /**
     * Default preferences are loaded before the post so that onSuccess and cleanUserInfo can write
     * to them.
     */
    private void doLogin() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is built on the owning dialog's context; onFinish dismisses
                // it.
                mDialog.buildProgressDialog(new LoginingDialog(mDialog.getContext())).show();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);

                JSONObject data = json.optJSONObject("data");
                if (data != null) {

                    // When screenshots are enabled and the reply asks for one, the main dialog is
                    // switched to display the password here. This happens before the dialog is
                    // dismissed and before the screenshot offer near the end of this method.
                    if (SYSDK.getScreen() && json.optString("screen").equals("YES")) {
                        Log.i("SYSDK", "screen");
                        setPasswordSceneInfo();
                    }

                    // The login dialog closes first, and a toast then shows the server message.
                    mDialog.dismiss();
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

                    // Age decides the fcm flag. At 18 or more, fcm is 1 and the user id is set.
                    // Below 18, fcm is 0, a positive otime is recorded as online time, and the SY
                    // service is bound; for example, age 16 with otime 3600 sets online time 3600
                    // and fcm 0, then binds. Without an age key, none of these SYSDK values change
                    // here.
                    if (data.has("age")) {
                        int age = data.optInt("age");
                        SYSDK.setAge(age);
                        Log.i("SYSDK", "age====" + age);
                        if (age >= 18) {
                            SYSDK.setFCM(1);
                            SYSDK.setUserId(data.optString("uid"));
                        } else {
                            if (data.has("otime")) {
                                if (data.optInt("otime") > 0) {
                                    SYSDK.setOnlineTime(data.optInt("otime"));
                                }
                            }
                            SYSDK.setFCM(0);
                            SYSDK.setUserId(data.optString("uid"));
                            SYSDK.bindSYService();
                        }
                    }
                    // The shared user list holds username and pwd maps, and contains() compares
                    // maps by content. An account already saved with the same pwd is not added
                    // again, while a changed pwd adds a second entry for that username.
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
                    // Unlike the other keys, Password is passed through
                    // SharedPreferencesUtils.encrypt before it is stored.
                    mEditor.putString("Password", SharedPreferencesUtils.encrypt(data.optString("pwd")));
                    mEditor.putString("realname", data.optString("realname"));
                    mEditor.putString("idcard", data.optString("idcard"));
                    mEditor.putString("reg_time", data.optString("reg_time"));
                    mEditor.commit();
                    // The password field of a MainDialog is cleared only after the credentials are
                    // saved above.
                    cleanUserPassword();
                    // A registration track is sent only when a listener exists and the reply type
                    // is reg; LoginVerityTask also sends a login track for other types.
                    if (loginListener != null) {
                        loginListener.onSuccess(userBean);
                        if (json.optString("type").equals("reg")) {
                            SYSDK.regTrack(userBean.getUid());
                        }
                    }

                    // These globals are set after the listener runs, so code inside the listener's
                    // onSuccess still sees the previous account.
                    Consts.CUR_USERNAME = userBean.getUserName();
                    Consts.CUR_UID = userBean.getUid();

                    // optInt gives 0 when login_realname is missing, so only an explicit 1 opens
                    // the ID card dialog.
                    int login_realname = json.optInt("login_realname");
                    if (login_realname == 1) {
                        showIDCardDialog(userBean);
                    }
                    if (SYSDK.getScreen() && json.optString("screen").equals("YES")) {
                        Log.i("SYSDK", "screen");
                        setScreenshowDialog();
                    }
                    // An empty realname_msg is ignored, so any earlier description stays in place.
                    if (data.has("realname_msg")) {
                        if (!data.optString("realname_msg").equals("")) {
                            SYSDK.setRealNameDesc(data.optString("realname_msg"));
                        }
                    }

                } else {
                    // A reply without data is handled as a failure with code -1, which notifies
                    // the listener and shows the fixed message in a toast.
                    onFailure("-1", "服务器异常");
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                Log.i("SYSDK", "LoginTask onFailure");
                super.onFailure(code, errorMsg);
                if (loginListener != null) {
                    loginListener.onFailure();
                }
                // Every failure also shows the error text in a toast, on top of the listener call.
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExcetion(String errorMsg) {
                Log.i("SYSDK", "LoginTask onExcetion");
                super.onExcetion(errorMsg);
                if (loginListener != null) {
                    loginListener.onFailure();
                }
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                Log.i("SYSDK", "LoginTask onFinish");
                super.onFinish();
                // IS_THIRD_PART is cleared here whichever result came before onFinish, together
                // with dismissing the progress dialog.
                Consts.IS_THIRD_PART = false;
                mDialog.dismissProgressDialog();

            }

        });
    }

    @Override
    public void start() {
        doLogin();

    }

    /**
     * Reveals the password only when the owning dialog is a MainDialog; other dialog types are
     * left untouched.
     */
    private void setPasswordSceneInfo() {
        Log.i("SDKDelegate", "setPasswordSceneInfo");
        if ((this.mDialog != null) && (this.mDialog instanceof MainDialog)) {
            ((MainDialog) this.mDialog).displayPassword();
        }
    }

    /**
     * Clears the password field of a MainDialog; any other dialog type is skipped.
     */
    private void cleanUserPassword() {
        if ((this.mDialog != null) && (this.mDialog instanceof MainDialog)) {
            ((MainDialog) this.mDialog).cleanPassword();
        }
    }

    /**
     * Wipes every entry in the default preferences, not only the keys this class writes, and
     * mSharedPreferences must already have been set by doLogin.
     */
    private void cleanUserInfo() {
        this.mSharedPreferences.edit().clear().commit();
        if ((this.mDialog != null) && (this.mDialog instanceof MainDialog)) {
            ((MainDialog) this.mDialog).cleanPassword();
        }

    }

    /**
     * The SYSDK alert flag is set before the dialog shows, so the ID card dialog appears at most
     * once until that flag is reset elsewhere.
     */
    private void showIDCardDialog(UserBean userBean) {

        if (!SYSDK.getAlertFCM()) {
            SYSDK.setAlertFCM(true);
            IDCardDialog idcardDialog = new IDCardDialog(mContext, idcardListener);
            idcardDialog.show(userBean);
        }

    }

    /**
     * Asks the user whether to save a screenshot. Only the positive button calls setScreen, the
     * negative button just closes the dialog, and setCancelable(false) keeps the back key from
     * dismissing it.
     */
    private void setScreenshowDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("温馨提示");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setScreen();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setMessage("注册成功！需要把账号和密码截图保存起来吗？");
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * Captures the owning dialog's decor view through its drawing cache and saves it as a PNG
     * through MediaStore. A null bitmap skips the save silently, and any exception during the save
     * shows a failure toast instead of propagating.
     */
    private void setScreen() {
        View dView = mDialog.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bitmap = dView.getDrawingCache();
        if (bitmap != null) {
            try {
                String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                // The folder is SYPic under external storage, and the file name is screenshot_
                // followed by the current millisecond count, so repeated saves get distinct names.
                String fileDir = sdCardPath + File.separator + "SYPic" + File.separator;
                String filePath = fileDir + "screenshot_" + System.currentTimeMillis() + ".png";
                Log.i("SYSDK", "filePath:" + filePath);
                File file = new File(fileDir);
                // Only the SYPic folder itself is created, one level below the storage root.
                if (!file.exists())
                    file.mkdir();
                ContentValues values = new ContentValues();
                ContentResolver resolver = mContext.getContentResolver();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                values.put(MediaStore.Images.ImageColumns.TITLE, "注册账号");
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "注册账号截图保存");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream out = resolver.openOutputStream(uri);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                values.clear();
                // The size is filled in after writing, by reading the file length at filePath, and
                // written to the same MediaStore row.
                values.put(MediaStore.Images.ImageColumns.SIZE, new File(filePath).length());
                resolver.update(uri, values, null, null);
                Toast.makeText(mContext, "保存截图成功。", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(mContext, "保存截图失败。", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
