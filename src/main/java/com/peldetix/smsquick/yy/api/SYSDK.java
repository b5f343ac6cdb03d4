/*
 * Acts as the static entry point of a game SDK. initialize stores the app and tracking keys in
 * static fields, then starts two asynchronous jobs: a device-identifier lookup and the one-key
 * login (ShanYan) setup. Whichever of their callbacks needs it first sends a single init report.
 * Later entry points such as doLogin, order, pay and fcm check that initialization happened, then
 * pass work to dialogs or background tasks that call server URLs from SyConfig. Anti-addiction
 * support combines a server check (fcm), a local SQLite tally of online time per minor account or
 * unverified device, and a bound timer service. Every field is static and shared, so initialize
 * must run before the other calls.
 */
package com.peldetix.smsquick.yy.api;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.peldetix.smsquick.yy.SyConfig;
import com.peldetix.smsquick.yy.SyPayparam;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.dialog.IDCardDialog;
import com.peldetix.smsquick.yy.dialog.MainDialog;
import com.peldetix.smsquick.yy.dialog.PayDialog;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.FCMListener;
import com.peldetix.smsquick.yy.listener.IDCardListener;
import com.peldetix.smsquick.yy.listener.LoginListener;
import com.peldetix.smsquick.yy.listener.LoginVerityListener;
import com.peldetix.smsquick.yy.listener.OrderListener;
import com.peldetix.smsquick.yy.listener.PayListener;
import com.peldetix.smsquick.yy.service.OnlineServiceConnection;
import com.peldetix.smsquick.yy.service.TimerService;
import com.peldetix.smsquick.yy.task.FCMTask;
import com.peldetix.smsquick.yy.task.LoginVerityTask;
import com.peldetix.smsquick.yy.task.OrderTask;
import com.peldetix.smsquick.yy.task.ShanYanOpenLoginAuthTask;
import com.peldetix.smsquick.yy.util.ConfigUtils;
import com.peldetix.smsquick.yy.util.MySQLiteOpenHelper;
import com.peldetix.smsquick.yy.util.SYMiitHelper;
import com.peldetix.smsquick.yy.util.SharedPreferencesUtils;
import com.peldetix.smsquick.yy.util.StringUtils;
import com.peldetix.smsquick.yy.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK主启动类
 *
 */
public class SYSDK {
    /**
     * Raised only by the asynchronous ShanYan init and phone-info callbacks, and cleared by
     * doLogin when saved credentials prefer password login. doLogin opens the one-key
     * authorization page only when both flags are true.
     */
    static boolean mShanYanInit, mShanYanStatus;
    private static SYSDK mSYSDK;
    private static Context mContext;
    /**
     * Set once by initialize. The getters treat a null mAppKey as "not initialized" and return
     * default values instead.
     */
    private static String mUserId, mAppKey, mTrackKey, mShanYanAppId, mShanYanAppKey, mGscId;
    private static SharedPreferencesUtils mSharedPreferencesUtils;
    private static SharedPreferences mSharedPreferences;
    private static boolean mShowSplash, mShowScreen;
    /**
     * Anti-addiction settings pushed in through setters and read at call time. When mFCM is 1, fcm
     * succeeds at once and bindSYService skips binding. When it is 0, the local limit checks and
     * the timer service are used. The two limits are compared with the min value passed to fcm.
     */
    private static int mFCM = 0, mRealnameLoginLimit = 0, mFCMOnlineLimit = 0;
    private static IDCardListener idcardListener;
    private static String mRealNameDesc = "";
    /**
     * mAge picks the branch in the SQLite and alert code: a negative value means real-name
     * verification has not passed, and a value below 18 means a minor. Its default of 0 takes the
     * minor path until setAge is called.
     */
    private static int mAge, mOnlineTime = 0;
    private static boolean mAlertFCM = false;
    private static Intent Onlineintent;
    /**
     * Raised just before bindService and lowered just before unbindService, so repeated bind or
     * unbind calls are ignored.
     */
    private static boolean isConnected = false;

    /**
     * Created in initialize together with Onlineintent, so bindSYService and unbindSYService need
     * initialize to have run first.
     */
    private static OnlineServiceConnection onlineServiceConnection;
    //SQLITE
    private final static int DBVersion = 1;
    private final static String DBDataBaseName = "SYUSERDATAINFO";
    /**
     * Opened lazily by the first selectSqlite or insertSqlite call and kept for the rest of the
     * process.
     */
    private static SQLiteDatabase sqliteDatabase;
    private static MySQLiteOpenHelper dbHelper;
    /**
     * Minors are tallied per account and per day in sy_online. Players without real-name
     * verification are tallied per device in sy_online_notrealname.
     */
    private static final String DBTableName = "sy_online";
    private static final String DBTableNameNotRealname = "sy_online_notrealname";

    /**
     * 初始化SDK
     *
     * @param context         当前应用的Application
     * @param appKey          游戏开发商APPKEY
     * @param yuyoutrackkey   渠道标识key
     * @param shanyanappid    闪验sdk appid
     * @param shanyanappkey   闪验sdk key
     * @return SDK实例对象
     */
    public static SYSDK initialize(Context context, String appKey, String yuyoutrackkey, String shanyanappid, String shanyanappkey) {
        // Every public overload rewrites the request base URL before delegating. This happens even
        // when the SDK is already initialized and the other arguments are ignored.
        SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
        // Passes "0" as gscId and no init listener, so nobody receives the result of the sdk/init
        // report.
        return initialize(context, appKey,"0",  yuyoutrackkey, shanyanappid, shanyanappkey, null, false);
    }

    /**
     * Overload without one-key login credentials. The empty ShanYan id and key are still passed to
     * startShanYan as they are.
     */
    public static SYSDK initialize(Context context, String appKey, String gscId, String yuyoutrackkey, HttpListener listener) {
        SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
        return initialize(context, appKey, gscId, yuyoutrackkey, "", "", listener, false);
    }

    public static SYSDK initialize(Context context, String appKey,  String yuyoutrackkey, String shanyanappid, String shanyanappkey, HttpListener listener) {
        SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
        return initialize(context, appKey,"0", yuyoutrackkey, shanyanappid, shanyanappkey, listener, false);
    }

    /**
     * Builds the singleton only once. A second call returns the existing instance and leaves every
     * field unchanged, including the init listener.
     */
    protected static SYSDK initialize(Context context, String appKey, String gscId, String yuyoutrackkey, String shanyanappid, String shanyanappkey, HttpListener listener, boolean showSplash) {
        if (mSYSDK != null) {
            return mSYSDK;
        }
        mContext = context;
        mAppKey = appKey;
        mGscId = gscId;
        mTrackKey = yuyoutrackkey;
        mShanYanAppId = shanyanappid;
        mShanYanAppKey = shanyanappkey;
        mShowSplash = showSplash;
        mShowScreen = true;
        // Both ShanYan flags start false. A doLogin made before the callbacks arrive therefore
        // shows MainDialog.
        mShanYanInit = false;
        mShanYanStatus = false;

        mSYSDK = new SYSDK();
        // Stored before the asynchronous starts below, because either of their callbacks may call
        // statSDK(mInitListener).
        mInitListener = listener;

        // Both calls only start asynchronous work. The init report is sent by whichever comes
        // first: the oaid callback, or a failed phone-info prefetch.
        statGetDeviceIds();
        startShanYan();

        // The intent and connection are prepared here but only used later by bindSYService and
        // unbindSYService.
        Onlineintent = new Intent(mContext, TimerService.class);
        onlineServiceConnection = new OnlineServiceConnection();

        return mSYSDK;
    }

    /**
     * Initializes the MIIT identifier library with the given context. It is a separate call from
     * initialize.
     */
    public static void SYInitMiit(Context base) {
        JLibrary.InitEntry(base);
    }

    private static String oaid;
    /**
     * Requests device identifiers. The result arrives in appIdsUpdater.OnIdsAvalid, which fills
     * oaid for getIMEI.
     */
    protected static void statGetDeviceIds() {
        SYMiitHelper miitHelper = new SYMiitHelper(appIdsUpdater);
        miitHelper.getDeviceIds(mContext.getApplicationContext());
    }
    protected static void startShanYan() {
        OneKeyLoginManager.getInstance().setDebug(SyConfig.isdebug);
        // Only an init result code of 1022 marks ShanYan ready and starts the phone-number
        // prefetch. Any other code leaves one-key login disabled and sends no init report from
        // this path.
        OneKeyLoginManager.getInstance().init(mContext.getApplicationContext(), mShanYanAppId, mShanYanAppKey, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i("SYSDK", "int OneKeyLoginManager初始化步骤：\n\n日志:" + "code=" + code + "result=" + result + "\n");
                if (code == 1022) {
                    mShanYanInit = true;
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            Log.i("SYSDK", "预取号步骤：\n\n日志:" + "code=" + code + "result=" + result + "\n");
                            // A prefetch result of 1022 enables one-key login. Success does not
                            // send the init report; that is left to the oaid callback.
                            if (code == 1022) {
                                mShanYanStatus = true;
                            } else {
                                // After a failed prefetch the init report may be sent from here.
                                // mStartSDK limits it to a single send across both callers.
                                mShanYanStatus = false;
                                if (mStartSDK == 0) { //宿主没有启动sdk
                                    statSDK(mInitListener);
                                }
                            }
                        }
                    });
                } else {
                    mShanYanInit = false;
                }
            }
        });
    }
    //闪验结束

    private static SYMiitHelper.AppIdsUpdater appIdsUpdater = new SYMiitHelper.AppIdsUpdater() {
        // Runs once identifiers are available. oaid is stored first so getIMEI can fall back to
        // it. The init report is then sent unless the ShanYan path has already sent it.
        @Override
        public void OnIdsAvalid(String ids) {
            Log.i("SYSDK", "oaid init end:" + ids);
            oaid = ids;
            if (mStartSDK == 0) { //宿主没有启动sdk
                statSDK(mInitListener);
            }
        }
    };

    /**
     * Set to 1 at the start of statSDK, so of its two callers only the first one posts sdk/init.
     */
    static int mStartSDK = 0; // 是否已上报sdk初始化
    static HttpListener mInitListener;
    /**
     * Posts an empty parameter map to the tracking sdk/init endpoint and gives the host's listener
     * to HttpUtils for the reply.
     */
    protected static void statSDK(HttpListener listener) {

        mStartSDK = 1;
        Map<String, String> params = new HashMap<String, String>();
        HttpUtils.post(SyConfig.TrackUrl + "sdk/init", params, listener);
    }


    /**
     * Sends sdk/poplogin at most once per install. The "popLoginTrack" flag is written as "1"
     * right after the post starts, without waiting for the result.
     */
    public static void popLoginTrack() {
        String init = getShareInfo().getStringData("popLoginTrack", "0");
        if(!init.equals("1")){
            Map<String, String> params = new HashMap<String, String>();
            HttpUtils.post(SyConfig.TrackUrl + "sdk/poplogin", params, null);

            setShareInfo("popLoginTrack", "1");
        }
    }
    /**
     * Reports a registration for uid, with no listener for the reply.
     */
    public static void regTrack(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accname", uid);
        HttpUtils.post(SyConfig.TrackUrl + "sdk/reg", params, null);
    }

    /**
     * Reports a login for uid in the same fire-and-forget way as regTrack.
     */
    public static void loginTrack(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accname", uid);
        HttpUtils.post(SyConfig.TrackUrl + "sdk/login", params, null);
    }

    /**
     * Copies the role and server fields of payparam into the upload request exactly as the getters
     * return them.
     */
    public static void roleDataUpload(SyPayparam payparam) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accname", payparam.getAccname());
        params.put("role_id", payparam.getRoleId());
        params.put("role_name", payparam.getRoleName());
        params.put("server_id", payparam.getServerId());
        params.put("server_name", payparam.getServerName());
        params.put("role_lv", payparam.getLevel());
        params.put("reg_time", payparam.getRegTime());
        HttpUtils.post(SyConfig.TrackUrl + "sdk/roledataupload", params, null);
    }

    /**
     * Returns the IMEI when Utils yields one. Otherwise it returns the oaid from the identifier
     * callback, or "" if that callback has not fired yet. The result is also the device key for
     * unverified players in the SQLite tallies.
     */
    public static String getIMEI() {
        if (mContext == null) {
            return "";
        }
        String imei = Utils.getIMEI(mContext);
        if (imei.equals("")) { //取不到IMEI时使用oaid
            if (oaid == null) {
                oaid = "";
            }
            imei = oaid;
        }
        return imei;
    }

    public static String getUserId() {
        // Once initialized this returns mUserId directly, which is still null until setUserId is
        // called.
        return mAppKey == null ? "" : mUserId;
    }

    public static void setUserId(String userid) {
        mUserId = userid;
    }

    public static int getAge() {
        // Returns -1 before initialize, which the SQLite and alert code would treat as "not
        // verified".
        return mAppKey == null ? -1 : mAge;
    }

    public static void setAge(int age) {
        mAge = age;
    }

    public static int getOnlineTime() {
        return mAppKey == null ? 0 : mOnlineTime;
    }

    public static void setOnlineTime(int time) {
        mOnlineTime = time;
    }

    public static String getRealNameDesc() {
        return mAppKey == null ? "" : mRealNameDesc;
    }

    public static void setRealNameDesc(String rDesc) {
        mRealNameDesc = rDesc;
    }

    /**
     * These device and package lookups return empty or zero values when initialize has not stored
     * a context.
     */
    public static String getANDROID() {
        return mContext == null ? "" : Utils.getANDROID(mContext);
    }

    public static String getMAC() {
        return mContext == null ? "" : Utils.getMac(mContext);
    }

    public static String getPackageName() {
        return mContext == null ? "" : Utils.getPackageName(mContext);
    }

    public static String getVersionName() {
        return mContext == null ? "" : Utils.getVersionName(mContext);
    }

    public static int getVersionCode() {
        return mContext == null ? 0 : Utils.getVersionCode(mContext);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Holds the last prefetch result, or the value doLogin forced for password-login users.
     */
    public static boolean getShanYanStatus() {

        return mShanYanStatus;
    }

    public static String getAppKey() {
        return mAppKey == null ? "" : mAppKey;
    }

    public static String getGscId() {
        return mGscId == null ? "" : mGscId;
    }

    public static String getTrackKey() {
        return mTrackKey == null ? "" : mTrackKey;
    }

    /**
     * 是否开启Splash展示
     *
     * @return
     */
    public static boolean getScreen() {
        // Set to true by initialize, and no shown code sets it to false.
        return mShowScreen;
    }

    /**
     * Fetches the utility instance again on every call and caches it in a field, so it only works
     * once mContext is set.
     */
    public static SharedPreferencesUtils getShareInfo() {
        mSharedPreferencesUtils = SharedPreferencesUtils.getInstance(mContext);
        return mSharedPreferencesUtils;
    }

    /**
     * Writes a string to the default SharedPreferences using commit, which writes synchronously on
     * the calling thread.
     */
    public static void setShareInfo(String key, String val) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(key, val);
        mEditor.commit();
    }

    /**
     * 登录
     *
     * @param listener
     */
    public static void doLogin(final LoginListener listener) {
        // Returns silently before initialize; the listener is never called in that case.
        if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
            return;
        }
        popLoginTrack();

        // "0" marks a missing value. When both credentials are saved and ShanYanLogin is "1",
        // one-key login is skipped.
        String UserName = getShareInfo().getStringData("UserName","0");
        String Password = getShareInfo().getStringData("Password","0");
        String ShanYanLogin = getShareInfo().getStringData("ShanYanLogin","0");
        if (!UserName.equals("0") && !Password.equals("0") && ShanYanLogin.equals("1")) { //如果手机上一次选择了帐号密码登录则不启动闪验
            // Clearing mShanYanInit lasts for the whole process, so later doLogin calls also skip
            // the authorization page. Setting mShanYanStatus to true does not change the branch
            // below while mShanYanInit is false.
            mShanYanInit = false;
            mShanYanStatus = true;
        }
        if (mShanYanInit && mShanYanStatus) { //手机支持闪验,直接调用授权页
            shanYanOpenLoginAuth(listener);
        } else {
            Log.i("SYSDK", "doLogin succ");
            // MainDialog is the fallback login UI, used here and in every failure branch of
            // shanYanOpenLoginAuth.
            MainDialog maindialog = new MainDialog(mContext, listener);
            maindialog.show(true);
        }
    }

    /**
     * Sends the vdata token to the loginverify endpoint on a LoginVerityTask, which reports back
     * through the given listener.
     */
    public static void loginVerity(String vdata, final LoginVerityListener listener) {
        if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("vdata", vdata);
        String url = SyConfig.draviRelRequestUrl + "Verify/?method=loginverify";

        LoginVerityTask loginverityTask = new LoginVerityTask(mContext, url, params, listener);
        loginverityTask.start();
    }

    /**
     * 闪验弹起的授权页面
     *
     * @param listener
     */
    protected static void shanYanOpenLoginAuth(final LoginListener listener) {
        if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
            return;
        }
        // The dialog-style UI config must be applied before openLoginAuth so the page uses it.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(mContext.getApplicationContext()));


        // The first callback reports whether the page opened. The second reports the user's
        // one-key login attempt. Both fall back to MainDialog on any code other than 1000.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {

            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.i("SYSDK", "拉起授权页步骤1：\n日志:" + "code=" + code + "result=" + result + "\n");
                // The authorization activity is finished first, then the same fallback dialog as
                // doLogin is shown.
                if (code != 1000) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();

                    Log.i("SYSDK", "doLogin succ");
                    MainDialog maindialog = new MainDialog(mContext, listener);
                    maindialog.show(true);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                Log.i("SYSDK", "点击一键登录步骤1：\n日志:" + "code=" + code + "\n");

                // On 1000, the result string is sent as vdata together with the ShanYan app key,
                // and ShanYanOpenLoginAuthTask handles the server reply.
                if (code == 1000) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("vdata", result);
                    params.put("vshanyanappkey", mShanYanAppKey);
                    String url = SyConfig.draviRelRequestUrl + "v3/login?method=shanyanverify";

                    ShanYanOpenLoginAuthTask task = new ShanYanOpenLoginAuthTask(mContext, url, params, listener);
                    task.start();
                } else {
                    // Any other code tells the user one-key login failed, closes the page and
                    // opens the password dialog.
                    Toast toast = Toast.makeText(mContext, "一键登录失败,更换其它登录方式", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    Log.i("SYSDK", "doLogin succ");
                    MainDialog maindialog = new MainDialog(mContext, listener);
                    maindialog.show(true);
                }
            }
        });

    }

    /**
     * Builds the order from payparam plus the locally stored idcard and reg_time, both "0" when
     * missing. accname comes from getUserId rather than payparam, so setUserId must have run
     * first.
     */
    public static void order(final SyPayparam payparam, final OrderListener listener) {
        if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
            return;
        }
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        String idcard = mSharedPreferences.getString("idcard", "0");
        String reg_time = mSharedPreferences.getString("reg_time", "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("money", payparam.getMoney());
        params.put("accname", getUserId());
        params.put("role_id", payparam.getRoleId());
        params.put("role_name", payparam.getRoleName());
        params.put("level", payparam.getLevel());
        params.put("product_id", payparam.getProductId());
        params.put("product_name", payparam.getProductName());
        params.put("reg_time", reg_time);
        params.put("idcard", idcard);
        // type is fixed at "2" for every order sent from this method.
        params.put("type","2");
        params.put("server_id", payparam.getServerId());
        params.put("server_name", payparam.getServerName());
        params.put("extra_info", payparam.getExtraInfo());
        params.put("notify_url", payparam.getNotifyUrl());
        params.put("cp_id", payparam.getCpId());
        params.put("extra_param", payparam.getExtraParam());
        String url = SyConfig.draviRelRequestUrl + "Sdkorder/order";

        OrderTask orderTask = new OrderTask(mContext, url, params, listener);
        orderTask.start();
    }

    /**
     * Hands all payment UI to PayDialog with the given parameters and listener.
     */
    public static void pay(SyPayparam payparam, final PayListener listener) {
        if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
            return;
        }

        PayDialog paydialog = new PayDialog(mContext, payparam, listener);
        paydialog.show(true);
    }


    /**
     * These values are read when fcm or bindSYService next runs, so changes take effect on the
     * following call.
     */
    public static void setFCM(int fcm) {
        mFCM = fcm;
    }
    public static void setRealnameLoginLimit(int limit) {
        mRealnameLoginLimit = limit;
    }
    public static void setFCMOnlineLimit(int limit) {
        mFCMOnlineLimit = limit;
    }
    /**
     * Passing false re-arms alertFCM so it can show its dialog again.
     */
    public static void setAlertFCM(boolean b) { mAlertFCM = b; }
    public static boolean getAlertFCM() {
        return  mAlertFCM;
    }
    /**
     * Checks run in this order. Inside the real-name window the check passes locally. Otherwise
     * mFCM 1 passes at once. Otherwise, with mFCM 0 and min below mFCMOnlineLimit, it passes
     * locally. Every other case asks the server through FCMTask. min must be a decimal integer
     * string, or Integer.parseInt throws NumberFormatException.
     */
    private static void fcm(String min, final FCMListener listener) {
        if (mContext == null || StringUtils.isEmpty(mAppKey) || mSYSDK == null) {
            return;
        }

        // For example, mRealnameLoginLimit 60 and min "30" give "success1,60,30". A limit of 0
        // disables this window.
        if(mRealnameLoginLimit > 0 && Integer.parseInt(min) < mRealnameLoginLimit){  //实名登录限制时间之内不调用fcm接口，直接提示可以
            listener.onSuccess("success1," + mRealnameLoginLimit + "," + min); //防沉迷状态信息提示
        }else{
            if(mFCM == 1){ //如果接入防沉迷sdk就返回
                listener.onSuccess("success2");
                return;
            }
            // For example, min "10" with mFCMOnlineLimit 120 gives "success3,10,120". Any mFCM
            // value other than 0 or 1 skips this check and calls the server.
            if(mFCM == 0 && Integer.parseInt(min) < mFCMOnlineLimit){ //未接入防沉迷sdk时，在线时间小于限制时，fcm不调用接口
                listener.onSuccess("success3," + min + "," + mFCMOnlineLimit); //防沉迷状态信息提示
            }else{
                Map<String, String> params = new HashMap<String, String>();
                params.put("min", min);

                Log.i("SYSDK", "min:" + min );

                String url = SyConfig.draviRelRequestUrl + "v3/login?method=fcm";

                FCMTask task = new FCMTask(mContext, url, params, listener);
                task.start();
            }

        }

    }
    /**
     * Runs the check with a listener that only logs successes and cancels. A failure shows the
     * blocking alert with the server's message.
     */
    public static void fcmRequest(String min) {

        fcm(min, new FCMListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("SYSDK", "FCMListener success" + result);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.i("SYSDK", "FCMListener onFailure" + errorCode + "," + errorMsg);
                alertFCM(errorMsg);
            }

            @Override
            public void onCancel() {
                Log.i("SYSDK", "FCMListener onCancel");
            }

        });
    }

    /**
     * Returns the stored online total. For mAge below 0 it reads the device row whatever its day;
     * for ages 0 to 17 it reads today's row for UserId. It returns 0 for adults or when no row
     * matches.
     */
    public static int selectSqlite(String UserId) {
        // Opens the database lazily. insertSqlite does the same, so either one may be called
        // first.
        if(dbHelper == null){
            dbHelper = new MySQLiteOpenHelper(mContext, DBTableName, DBVersion);
            sqliteDatabase = dbHelper.getWritableDatabase();
        }

        String ts = null, account = null;
        int online = 0; //在线时长
        if (mAge < 0){ //实名认证没通过
            String device_id = getIMEI();
            if(device_id == null){
                device_id = "syusernotrealname";
            }

            Cursor cursor = sqliteDatabase.query(DBTableNameNotRealname, new String[]{"ts", "account", "online"}, "account=?", new String[]{device_id}, null, null, null);
            // If several rows match, the values of the last row the cursor returns are used.
            while (cursor.moveToNext()) {
                ts = cursor.getString(cursor.getColumnIndex("ts"));
                account = cursor.getString(cursor.getColumnIndex("account"));
                online = cursor.getInt(cursor.getColumnIndex("online"));
                Log.i("SYSDK", "selectSqlite moveToNext ts,account,online:" + device_id + ":" + ts + ":" + account + ":" + online);
            }
            cursor.close();
            // ts stays null only when no row matched.
            if (ts == null) {
                return 0;
            }
            Log.i("SYSDK", "selectSqlite ts,account,online:" + device_id + ":" + ts + ":" + account + ":" + online);
            return online;
        }else if (mAge < 18){

            String todaytime = Utils.getTodayTs();
            // For minors the key is account plus today's ts, so the total starts again from 0 each
            // day.
            Cursor cursor = sqliteDatabase.query(DBTableName, new String[]{"ts", "account", "online"}, "account=? and ts=?", new String[]{UserId, todaytime}, null, null, null);
            while (cursor.moveToNext()) {
                ts = cursor.getString(cursor.getColumnIndex("ts"));
                account = cursor.getString(cursor.getColumnIndex("account"));
                online = cursor.getInt(cursor.getColumnIndex("online"));
            }
            cursor.close();
            Log.i("SYSDK", "selectSqlite ts,account,online:" + UserId + ":" + ts + ":" + account + ":" + online);

            return ts == null ? 0 : online;
        }
        return 0;
    }

    /**
     * Adds online_sec to the stored total, or creates a row when none exists. The table and key
     * follow the same mAge split as selectSqlite, and adults are not recorded.
     */
    public static void insertSqlite(String UserId, int online_sec) { //online_sec本次在线时间
        if(dbHelper == null){
            dbHelper = new MySQLiteOpenHelper(mContext, DBTableName, DBVersion);
            sqliteDatabase = dbHelper.getWritableDatabase();
        }

        String ts = null, account = null;
        int online = 0;

        String todaytime = Utils.getTodayTs();
        if (mAge < 0){ //实名认证没通过
            String device_id = getIMEI();
            if(device_id == null){
                device_id = "syusernotrealname";
            }

            Cursor cursor = sqliteDatabase.query(DBTableNameNotRealname, new String[]{"ts", "account", "online"}, "account=?", new String[]{device_id}, null, null, null);
            while (cursor.moveToNext()) {
                ts = cursor.getString(cursor.getColumnIndex("ts"));
                account = cursor.getString(cursor.getColumnIndex("account"));
                online = cursor.getInt(cursor.getColumnIndex("online"));
            }
            cursor.close();

            Log.i("SYSDK", "insertSqlite ts,account,online:" + device_id + ":" + ts + ":" + account + ":" + online);

            // No row yet for this device, so a new one starts at online_sec with today's ts.
            if (ts == null) {
                ContentValues data = new ContentValues();
                data.put("ts", todaytime);
                data.put("account", device_id);
                data.put("online", online_sec);
                sqliteDatabase.insert(DBTableNameNotRealname, null, data);
            } else {
                Log.i("SYSDK", "todaytime:" + todaytime + ",ts:" + ts);
                if (todaytime.equals(ts)) { //修改
                    ContentValues data = new ContentValues();
                    data.put("online", online_sec + online);
                    sqliteDatabase.update(DBTableNameNotRealname, data, "account=? and ts=?", new String[]{device_id, ts});
                    Log.i("SYSDK", "todaytime the same,update:" + todaytime + ",ts:" + ts);
                } else { //插入
                    // Both ts strings must parse as int. The gap is compared with 60*60*24*14 =
                    // 1,209,600.
                    int start_time = Integer.parseInt(ts);
                    int end_time = Integer.parseInt(todaytime);
                    Log.i("SYSDK", "todaytime insert:end_time:"  + end_time + ",start_time:" + start_time);
                    if (end_time - start_time > 60 * 60 * 24 * 14) { //超过两个星期同一个用户多注册一条信息
                        ContentValues data = new ContentValues();
                        data.put("ts", todaytime);
                        data.put("account", device_id);
                        data.put("online", online_sec);
                        sqliteDatabase.insert(DBTableNameNotRealname, null, data);
                    } else {

                        ContentValues data = new ContentValues();
                        data.put("online", online_sec + online);
                        sqliteDatabase.update(DBTableNameNotRealname, data, "account=? and ts=?", new String[]{device_id, ts});
                    }

                }
            }

        }else if (mAge < 18){
            // Minors are keyed by UserId and today's ts, so each day gets its own row.
            Cursor cursor = sqliteDatabase.query(DBTableName, new String[]{"ts", "account", "online"}, "account=? and ts=?", new String[]{UserId, todaytime}, null, null, null);

            while (cursor.moveToNext()) {
                ts = cursor.getString(cursor.getColumnIndex("ts"));
                account = cursor.getString(cursor.getColumnIndex("account"));
                online = cursor.getInt(cursor.getColumnIndex("online"));

            }
            cursor.close();
            Log.i("SYSDK", "insertSqlite ts,account,online:" + UserId + ":" + ts + ":" + account + ":" + online);


            // The first session of the day inserts a row. Later sessions that day add to it; for
            // example, 600 stored plus 120 becomes 720.
            if (ts == null) {
                ContentValues data = new ContentValues();
                data.put("ts", todaytime);
                data.put("account", UserId);
                data.put("online", online_sec);
                sqliteDatabase.insert(DBTableName, null, data);

            }else{
                ContentValues data = new ContentValues();
                data.put("online", online_sec + online);
                sqliteDatabase.update(DBTableName, data, "account=? and ts=?", new String[]{UserId, todaytime});

            }
        }

    }

    /**
     * Binds TimerService only when this class handles anti-addiction (mFCM 0), a user id is set,
     * and no binding exists yet. isConnected is raised before bindService, so a repeat call does
     * nothing.
     */
    public static void bindSYService() {  //绑定连登和统计在线时长的服务
        Log.i("SYSDK", "bindSYService," + mFCM + "," + mUserId);
        if (!isConnected && mFCM == 0 && mUserId != null && !mUserId.equals("")) {  //如果没有接入防沉迷sdk,绑定连登服务,还未绑定且用户已登录
            isConnected = true;
            mContext.bindService(Onlineintent, onlineServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i("SYSDK", "bindOnlineService");
        }

    }
    /**
     * Unbinds only while the binding conditions still hold, so mFCM and mUserId must stay
     * unchanged between bind and unbind.
     */
    public static void unbindSYService() {
        Log.i("SYSDK", "unbindSYService," + mFCM + "," + mUserId);

        if (isConnected && mFCM == 0 && mUserId != null && !mUserId.equals("")) {
            isConnected = false;
            //取消连登
            mContext.unbindService(onlineServiceConnection);
            Log.i("SYSDK", "unbindOnlineService");

        }
    }
    /**
     * Shows a non-cancelable alert with strContent, at most once until setAlertFCM(false) re-arms
     * it.
     */
    public static void alertFCM(String strContent) { //防沉迷错误弹框提醒
        if (!mAlertFCM) {
            mAlertFCM = true; //设置为true只弹一次弹框
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("温馨提示");

            // Only unverified players (mAge below 0) get a button that opens real-name
            // verification with closing disabled. Everyone gets the exit button.
            if (mAge < 0) {
                dialog.setPositiveButton("前往认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoRealname(true);
                    }
                });
            }
            dialog.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Exit ends the app by killing its own process.
                    Process.killProcess(Process.myPid());    //获取PID
                    System.exit(0);   //返回值为0代表正常退出
                }
            });
            dialog.setMessage(strContent);
            dialog.setCancelable(false);
            dialog.create().show();
        }
    }
    /**
     * Opens IDCardDialog prefilled with the stored user name and password. mustCert hides the
     * close control, and the back key is intercepted in every case.
     */
    public static void gotoRealname(Boolean mustCert) {
        final IDCardDialog idcarddialog = new IDCardDialog(mContext, idcardListener);

        if (mustCert) {
            idcarddialog.hideClose();
        }

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String UserName = mSharedPreferences.getString("UserName", "0");
        // The stored password value, or "0" when absent, goes through
        // SharedPreferencesUtils.decrypt before it is placed in the UserBean.
        String Password = SharedPreferencesUtils.decrypt(mSharedPreferences.getString("Password", "0"), "0");

        final UserBean userBean = new UserBean();
        userBean.setUserName(UserName);
        userBean.setPwd(Password);

        idcarddialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key event (repeat count 0) is consumed. Repeated events fall
                // through to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { //拦截后退按钮
                    return true;
                }
                return false;
            }
        });

        idcarddialog.show(userBean);
    }
}
