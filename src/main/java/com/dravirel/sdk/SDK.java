/*
 * Shared instance that the host game and the SDK plugins call into: it holds the configuration
 * loaded from the app's metadata (an SDKParams map and the raw metadata Bundle), the current
 * activity, the login and init state, and lists of registered listeners. Application lifecycle
 * calls fan out to proxy application listeners built by reflection from metadata class names.
 * Activity lifecycle calls fan out to registered IActivityCallback objects. Login, auth, init, pay
 * and custom-data events go to every registered SySdkListener. loadParams must run before
 * onAppAttachBaseContext, isSwitch or getChannelKeyword, because those read the metadata Bundle
 * without a null check.
 */
package com.dravirel.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.listener.IApplicationListener;
import com.dravirel.sdk.listener.SySdkListener;
import com.dravirel.sdk.listener.VerifyListener;
import com.dravirel.sdk.log.SyLog;
import com.dravirel.sdk.plugin.Analytics;
import com.dravirel.sdk.plugin.Download;
import com.dravirel.sdk.plugin.Help;
import com.dravirel.sdk.plugin.Push;
import com.dravirel.sdk.plugin.Share;
import com.dravirel.sdk.plugin.User;
import com.peldetix.smsquick.yy.dialog.BaseDialog;
import com.dravirel.sdk.utils.ShowDialog;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;
import com.suyousdk.SyPay;
import com.suyousdk.SySdk;
import com.suyousdk.SyUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk调用主类
 */
public class SDK {
	/**
	 * Shared instance returned by getInstance, created on the first call.
	 */
	private static SDK sysdk = null;

	/**
	 * Handler bound to the main looper. runOnMainThread posts through it, so its activity fallback
	 * is reached only if this field has been set to null.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Raw list of SySdkListener objects; each broadcast method casts and calls them in
	 * registration order.
	 */
	protected List listeners = new ArrayList();
	/**
	 * IActivityCallback objects that receive the forwarded activity lifecycle calls, in
	 * registration order.
	 */
	private List iActivityCallback = new ArrayList(1);
	/**
	 * Proxy application listeners, rebuilt from metadata on each onAppAttachBaseContext call.
	 */
	private List<IApplicationListener> iApplicationListener = new ArrayList<IApplicationListener>(2);

	private SharedPreferences sharedPreferences = null;
	private String sdkUserId = null;
	private String sdkUserToken = null;
	private SyAccount login_sy_account = null;
	private String userId = null; //纯用户id
	/**
	 * Token from the last auth result; written by onAuthResult and read through getUToken.
	 */
	private SyToken uToken = null;
	/**
	 * Cache for getImei; once set to a non-empty value, later calls return it without any lookup.
	 */
	private String deviceId = null;
	private JSONObject custom_config = null;
	private boolean is_need_sdk_inited = false;
	/**
	 * Init state: 0 means not initialized, 1 means setInitFinish was called, 2 means
	 * setInitFinishLogin was called. isInitFinish treats any value above 0 as finished.
	 */
	private int is_sdk_inited = 0;
	private String game_currency_name = "";
	/**
	 * Cached result of getLogicChannel; 0 means not yet resolved or nothing found, so the lookup
	 * runs again on the next call.
	 */
	private int logicChannel;
	/**
	 * Loading dialog created on the first showLoadingDialog call and reused afterwards.
	 */
	private BaseDialog showDialog = null;


	public static SDK getInstance() {
		if (sysdk == null) {
			sysdk = new SDK();
		}
		return sysdk;
	}

	/**
	 * 调用sdk的activity
	 */
	private Activity activity;

	/**
	 * 调用sdk的activity
	 */
	public Activity getContext() {
		return activity;
	}

	/**
	 * 应用application
	 */
	private Application application;

	public Application getApplication() {
		return application;
	}

	private Bundle bundle;

	/**
	 * xml文件metadata
	 */
	public Bundle getMetaData() {
		return bundle;
	}

	private SDKParams sdkParams;

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	/**
	 * Returns 0 when the params are not loaded or SY_APPID is absent; a non-numeric value makes
	 * SDKParams.getInt throw NumberFormatException.
	 */
	public int getAppID() {
		int id = 0;
		if (sdkParams != null && sdkParams.contains("SY_APPID")) {
			id = sdkParams.getInt("SY_APPID");
		}
		return id;
	}

	public String getBid() {
		String bid = "";
		// Looks up this package's manifest metadata through the stored activity, so init must have
		// set the activity first.
		String pkgName = getContext().getPackageName();
		ApplicationInfo info = null;
		try {
			info = getContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// Returns an empty string when the key is missing, when Bundle.getString gives null
			// for a non-string value, or when the package lookup fails.
			if (bundle != null && bundle.containsKey("BId")) {
				bid = bundle.getString("BId");
				if (bid == null) {
					bid = "";
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bid;
	}

	public String getChannel() {
		String channel = "";
		if (sdkParams != null && sdkParams.contains("SY_Channel")) {
			channel = sdkParams.getString("SY_Channel");
		}
		return channel;
	}

	public String getChannelKeyword() {
		Bundle metaData = SDK.getInstance().getMetaData();
		String channel_keyword = "";
		// Concatenating with an empty string turns any metadata value type, such as an Integer,
		// into text, where getString would return null.
		if (metaData.containsKey("channel_keyword")) {
			channel_keyword = metaData.get("channel_keyword") + "";
		}
		return channel_keyword;
	}

	public JSONObject getCustomConfig() {
		return custom_config;
	}

	public String getCurrencyName() {
		// A non-empty name set through setCurrencyName wins. Otherwise SY_CURRENCY_NAME is read
		// and cached. If the key is missing, an empty string is returned and nothing is cached, so
		// the lookup repeats on the next call.
		if (game_currency_name == null || game_currency_name.equals("")) {
			String gcn = "";
			if (sdkParams != null && sdkParams.contains("SY_CURRENCY_NAME")) {
				gcn = sdkParams.getString("SY_CURRENCY_NAME");
				game_currency_name = gcn;
			}
			return gcn;
		}

		return game_currency_name;
	}

	public String getAppKey() {
		String key = "";
		if (sdkParams != null && sdkParams.contains("SY_APPKEY")) {
			key = sdkParams.getString("SY_APPKEY");
		}
		return key;
	}

	public String getAppName() {
		String name = "";
		if (sdkParams != null && sdkParams.contains("SY_APPNAME")) {
			name = sdkParams.getString("SY_APPNAME");
		}
		return name;
	}

	public String getAppBId() {
		String bid = "";
		try {
			// Works like getBid but reads the App_BId key. It also depends on the stored activity.
			ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null && bundle.containsKey("App_BId")) {
				bid = bundle.getString("App_BId");
				if (bid == null) {
					bid = "";
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bid;
	}

	public String getSubmitDeviceInfoUrl() {
		if (sdkParams != null && sdkParams.contains("SY_SUBMIT_DEVICEINFO")) {
			return sdkParams.getString("SY_SUBMIT_DEVICEINFO");
		}
		return "";
	}

	public String getNotifyUrl() {
		JSONObject config = getCustomConfig();
		if (config == null) {
			return "";
		}
		String notify_url = "";
		try {
			// Returns an empty string when there is no custom config or it lacks notify_url.
			// JSONObject.getString also turns non-string values into text.
			notify_url = config.getString("notify_url");
		} catch (JSONException ignored) {

		}
		return notify_url;
	}

	public void setCustomConfig(JSONObject cc) {
		this.custom_config = cc;
	}

	public void setCurrencyName(String cn) {
		this.game_currency_name = cn;
	}

	public String getSDKVersionCode() {
		if (sdkParams != null && sdkParams.contains("SY_SDK_VERSION_CODE")) {
			return sdkParams.getString("SY_SDK_VERSION_CODE");
		}
		return "";
	}

	public void loadParams(Application context, Context baseContext) {
		// Both values come from PluginFactory through the base context; the Application argument
		// is not used.
		sdkParams = PluginFactory.getInstance().getSDKParams(baseContext);
		bundle = PluginFactory.getInstance().getMetaData(baseContext);
	}

	/**
	 * A name starting with "." is resolved inside com.dravirel.sdk, so ".Foo" becomes
	 * "com.dravirel.sdk.Foo". The class needs an accessible no-arg constructor. Returns null for an
	 * empty name or a reflection failure.
	 */
	private static IApplicationListener getApplicationListener(String className) {
		if (className == null || SDKTools.isNullOrEmpty(className)) {
			return null;
		}
		IApplicationListener iApplicationListener = null;
		String safeClassName = className;
		if (className.startsWith(".")) {
			safeClassName = "com.dravirel.sdk" + className;
		}
		try {
			// The loaded class is cast to IApplicationListener. A ClassCastException is not among
			// the caught exceptions.
			iApplicationListener = (IApplicationListener) Class.forName(safeClassName).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return iApplicationListener;
	}

	public void onAppAttachBaseContext(Application context, Context baseContext) {
		// Clearing first means a repeated call rebuilds the list instead of adding every listener
		// again.
		iApplicationListener.clear();
		application = context;
		PluginFactory.getInstance().loadPluginInfo(baseContext);
		if (bundle.containsKey("SY_APPLICATION_PROXY_NAME")) {
			String appName = bundle.getString("SY_APPLICATION_PROXY_NAME");
			// Names are split on commas and empty segments are skipped. For example, "a.B,,.C"
			// yields a.B and com.dravirel.sdk.C. Classes that fail to load are dropped after a
			// stack trace.
			for (String name : appName.split(",")) {
				if (!TextUtils.isEmpty(name)) {
					SyLog.d("SDKDelegate", "add a new application listener:" + name);
					IApplicationListener l = getApplicationListener(name);
					if (l != null) {
						iApplicationListener.add(l);
					}
				}
			}
		}
		// The game's own application class is added after all proxy names, so it receives each
		// forwarded call last.
		if (bundle.containsKey("SY_Game_Application")) {
			String appName = bundle.getString("SY_Game_Application");
			IApplicationListener l = getApplicationListener(appName);
			if (l != null) {
				SyLog.e("SDKDelegate", "add a game application listener:" + appName);
				iApplicationListener.add(l);
			}
		}
		// onProxyAttachBaseContext runs only after the whole list is built, in insertion order.
		for (IApplicationListener appListener : iApplicationListener) {
			appListener.onProxyAttachBaseContext(baseContext);
		}
	}

	public void onAppCreate(Application context) {
		for (IApplicationListener appListener : iApplicationListener) {
			// Proxy listeners get onProxyCreate before analytics records the app start. Analytics
			// failures are caught so that they cannot break application creation.
			appListener.onProxyCreate();
		}
		try {
			Analytics.getInstance().app_create(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onAppConfigurationChanged(Application context, Configuration newConfig) {
		for (IApplicationListener appListener : iApplicationListener) {
			appListener.onProxyConfigurationChanged(newConfig);
		}
	}

	public boolean isInitFinish() {
		return is_sdk_inited > 0;
	}

	/**
	 * 初始化sdk
	 *
	 * @param act 调用sdk的activity
	 */
	@SuppressLint("NewApi")
	public void init(final Activity act) {
		// The activity is stored before the plugin inits so that plugins and getters such as
		// getBid can reach it. All six inits share one try block, so an exception skips the ones
		// after it.
		activity = act;
		try {
			User.getInstance().init();
			SyPay.getInstance().init();
			Push.getInstance().init();
			Share.getInstance().init();
			Analytics.getInstance().init();
			Download.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 增加sdk回调的监听对象
	 *
	 * @param listener SySdkListener监听器类对象
	 */
	public void setSDKListener(SySdkListener listener) {
		// Null and already-registered listeners are ignored, so each listener is called at most
		// once per event.
		if (listeners.contains(listener) || listener == null) {
			return;
		}
		listeners.add(listener);
	}

	/**
	 * activity回调方法实现注册
	 *
	 * @param listener IActivityCallback回调类对象
	 */
	public void setActivityCallback(IActivityCallback listener) {
		if (iActivityCallback.contains(listener) || listener == null) {
			return;
		}
		iActivityCallback.add(listener);
	}

	/**
	 * 获取sdk是否进行授权处理
	 *
	 * @return 否需要验证
	 */
	public boolean isAuth() {
		// True whenever SY_AUTH_URL is present, even with an empty value. False when the params
		// are not loaded or the key is missing.
		String auth_url = getAuthURL();
		if (auth_url != null) {
			return true;
		}
		return false;
	}

	public String getAuthURL() {
		String url = null;
		if (sdkParams != null && sdkParams.contains("SY_AUTH_URL")) {
			url = sdkParams.getString("SY_AUTH_URL");
		}
		return url;
	}

	public String getSwitchURL() {
		String url = null;
		if (sdkParams != null && sdkParams.contains("SY_SWITCH_URL")) {
			url = sdkParams.getString("SY_SWITCH_URL");
		}
		return url;
	}

	/**
	 * 直接登录方法
	 *
	 * @param obj 帐号对象
	 */
	public void account(final SyAccount obj) {
		// The work is handed to SySdk's runOnMainThread. In switch mode the account goes through
		// Help.account and the token uses the returned account's user id and name fields.
		// Otherwise the token reuses the passed account's SDK user id and SDK username for both id
		// slots and both name slots. Both paths end in onAuthResult.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (SDK.getInstance().isSwitch()) {
					Help.getInstance().account(obj, new HelpListener() {
						@Override
						public void account(final SyAccount sy_account) {
							SySdk.getInstance().setSyAccount(sy_account);
							final SyToken t = new SyToken(sy_account.getUserID(), sy_account.getSdkUserID(),
									sy_account.getUsername(), sy_account.getSdkUsername(), sy_account.getToken(),
									sy_account.getExtension());
							SDK.getInstance().onAuthResult(t);
						}

						@Override
						public void order(final PayParams p, final JSONObject i) {
						}
					});
				} else {
					SySdk.getInstance().setSyAccount(obj);
					final SyToken t = new SyToken(obj.getSdkUserID(), obj.getSdkUserID(), obj.getSdkUsername(),
							obj.getSdkUsername(), obj.getToken(), obj.getExtension());
					SDK.getInstance().onAuthResult(t);
				}
			}
		};
		SySdk.getInstance().runOnMainThread(r);
	}

	/**
	 * 直接登录方法（实际调用了account方法）
	 */
	public void accountToken(final String a_token) {
		// Builds an account that carries only the token and hands it to SySdk.account.
		SyAccount account = new SyAccount();
		account.setToken(a_token);
		SySdk.getInstance().account(account);
	}

	// sdk是否进行初始化处理
	public boolean isNeedInitFinish() {
		return is_need_sdk_inited;
	}

	public void setNeedInitFinish() {
		is_need_sdk_inited = true;
	}

	public void setInitFinish() {
		// The first call only moves the state from 0 to 1. Any later call, with the state at 1 or
		// 2, triggers SyUser login and leaves the state at 1.
		if (is_sdk_inited > 0) {
			SyUser.getInstance().login();
		}
		is_sdk_inited = 1;
	}

	public void setInitFinishLogin() {
		// State 2 also counts as finished for isInitFinish.
		is_sdk_inited = 2;
	}

	public void sy_account(final SyAccount obj) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Same steps as the non-switch path of account, but isSwitch is never checked.
				SySdk.getInstance().setSyAccount(obj);
				final SyToken t = new SyToken(obj.getSdkUserID(), obj.getSdkUserID(), obj.getSdkUsername(),
						obj.getSdkUsername(), obj.getToken(), obj.getExtension());
				SDK.getInstance().onAuthResult(t);
			}
		};
		SySdk.getInstance().runOnMainThread(r);
	}

	public void onDestroy() {
		// The activity forwarders run only when the host activity calls them. Each one calls every
		// registered callback in order.
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onDestroy();
			}
		}
	}

	public void onRestart() {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onRestart();
			}
		}
	}

	public void onPause() {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onPause();
			}
		}
	}

	public void onStop() {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onStop();
			}
		}
	}

	@SuppressLint("NewApi")
	public void onLoginResult(String loginResult) {
		// Listeners get the raw login result first. In switch mode, the same string is then
		// verified by LoginVerifyTask on the shared thread pool, so verification finishes later
		// and off the calling thread.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onLoginResult(loginResult);
		}
		if (isSwitch()) {
			LoginVerifyTask task = new LoginVerifyTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginResult);
		}
	}

	@SuppressLint("NewApi")
	public void onSwitchAccount(final SyAccount account) {
		// After the listeners are notified, the new account is logged in through account, which
		// ends in onAuthResult.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onSwitchAccount(account);
		}
		account(account);
	}

	@SuppressLint("NewApi")
	public void onAuthResult(SyToken result) {
		// The token is stored before the broadcast, so listeners that call getUToken see the new
		// value.
		uToken = result;
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onAuthResult(result);
		}
	}

	public void onSwitchAccount() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onSwitchAccount();
		}
	}

	public void onLogout() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onLogout();
		}
	}

	public void onInitResult(InitResult initresult) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onInitResult(initresult);
		}
	}

	public void onPayResult(PayResult payresult) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onPayResult(payresult);
		}
	}

	public void onCustomData(String data) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onCustomData(data);
		}
	}

	public void onResult(int code, String msg) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((SySdkListener) it.next()).onResult(code, msg);
		}
	}

	public boolean isSwitch() {
		Bundle metaData = SDK.getInstance().getMetaData();
		boolean bsw = false;
		if (metaData.containsKey("sy_switch")) {
			// Concatenation makes a boolean or a string metadata value compare equally against
			// "true", which is case-sensitive.
			String switch_s = metaData.get("sy_switch") + "";
			bsw = switch_s.equals("true");
		}
		return bsw;
	}

	public void onCreate() {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onCreate();
			}
		}
	}

	public void onStart() {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onStart();
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onSaveInstanceState(outState);
			}
		}
	}

	public void onResume() {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onResume();
			}
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onNewIntent(intent);
			}
		}
	}

	public void onConfigurationChanged(Configuration configuration) {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onConfigurationChanged(configuration);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onBackPressed() {
		if (iActivityCallback != null) {
			for (Iterator it = iActivityCallback.iterator(); it.hasNext();) {
				((IActivityCallback) it.next()).onBackPressed();
			}
		}
	}

	// 退出应用方法
	public void exit(Activity act) {
		// The process is killed right after finish, so callbacks that would have followed the
		// finish may not run.
		act.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void runOnMainThread(Runnable r) {
		if (handler != null) {
			handler.post(r);
		} else if (activity != null) {
			activity.runOnUiThread(r);
		}
	}

	@SuppressLint("MissingPermission")
	public String getImei(Context ctx) {
		// The order is cached id first, then TelephonyManager. If that returns null or throws
		// SecurityException, the id stored under imei in the AccountImType preferences is used. If
		// none is stored, "ML" plus the current milliseconds is committed, so at 123456 ms the id
		// becomes ML123456 and is reused on later calls and after restarts.
		if (this.deviceId != null && this.deviceId.length() > 0) {
			return this.deviceId;
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			this.deviceId = telephonyManager.getDeviceId();
			if (this.deviceId == null) {
				// 无法读取设备号时，使用本地保存的生成id
				this.sharedPreferences = ctx.getSharedPreferences(
						"AccountImType", Context.MODE_PRIVATE);
				this.deviceId = this.sharedPreferences.getString("imei",
						"UNKNOW");
				// UNKNOW is the default that means no id has been stored yet.
				if (this.deviceId.equals("UNKNOW")) {
					this.deviceId = "ML"
							+ System.currentTimeMillis();
					this.sharedPreferences.edit()
							.putString("imei", this.deviceId).commit();
					SyLog.d("SDKDelegate", this.deviceId);
				}
			}
		} catch (SecurityException e) {
			this.sharedPreferences = ctx.getSharedPreferences("AccountImType", Context.MODE_PRIVATE);
			this.deviceId = this.sharedPreferences.getString("imei", "UNKNOW");
			if (this.deviceId.equals("UNKNOW")) {
				this.deviceId = "ML"
						+ System.currentTimeMillis();
				this.sharedPreferences.edit()
						.putString("imei", this.deviceId).commit();
				SyLog.d("SDKDelegate", this.deviceId);
			}
		}
		SyLog.d("SDKDelegate", this.deviceId);
		return this.deviceId;
	}

	public String getUserID() {
		return userId;
	}

	public void setUserID(String id) {
		userId = id;
	}

	public String getSDKUserID() {
		return sdkUserId;
	}

	public void setSDKUserID(String id) {
		sdkUserId = id;
	}

	public String getSDKUserToken() {
		return sdkUserToken;
	}

	public void setSDKUserToken(String id) {
		sdkUserToken = id;
	}

	public SyAccount getSyAccount() {
		return login_sy_account;
	}

	public void setSyAccount(SyAccount account) {
		login_sy_account = account;
	}

	// 直接登录方法
	public void accountUserId(final String first_id) {
		SyAccount account = new SyAccount();
		account.setSdkUserID(first_id);
		SySdk.getInstance().account(account);
	}

	// token authoried msg
	public SyToken getUToken() {
		return uToken;
	}

	public void showTip(String message) {
		// ShowTip is posted to the main looper through runOnMainThread.
		runOnMainThread(new ShowTip(this, message));
	}

	public void showLoadingDialog() {
		// The dialog is built once from the activity current at the first call and is reused
		// afterwards.
		if(showDialog==null) {
			showDialog = new BaseDialog(getContext());
		}
		showDialog.buildProgressDialog(new ShowDialog(showDialog.getContext())).show();
	}

	public void dismissLoadingDialog() {
		if(showDialog!=null){
			showDialog.dismissProgressDialog();
		}
	}

	public void verify(JSONObject jsonObject, final VerifyListener verifyListener) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// Help.verify is started through SySdk's runOnMainThread. Both outcomes are passed
				// on to the caller's listener, which may be null.
				Help.getInstance().verify(jsonObject, new VerifyListener() {

					@Override
					public void success(JSONObject jsonObject) {
						if (verifyListener != null) {
							verifyListener.success(jsonObject);
						}
					}

					@Override
					public void fail(String msg) {
						if (verifyListener != null) {
							verifyListener.fail(msg);
						}
					}
				});
			}
		};
		SySdk.getInstance().runOnMainThread(r);
	}

	public void order(PayParams payParams, final HelpListener listener) {
		// Runs on the calling thread. Only the order callback is passed on; the wrapper's account
		// callback does nothing.
		Help.getInstance().order(payParams, new HelpListener() {
			@Override
			public void account(SyAccount account) {
			}

			@Override
			public void order(PayParams payParams, JSONObject payOrderApiResPonse) {
				if (listener != null) {
					listener.order(payParams, payOrderApiResPonse);
				}
			}
		});
	}

	public int getLogicChannel() {
		// A positive cached value is returned directly. Otherwise a value tagged sychannel_ is
		// read through SDKTools and parsed. For example, "12" gives 12, which is cached. Empty
		// text gives 0, which is looked up again next time. Non-numeric text makes Integer.valueOf
		// throw NumberFormatException.
		if (logicChannel > 0) {
			return logicChannel;
		}
		String channelId = SDKTools.getLogicChannel(application, "sychannel_");
		if (!TextUtils.isEmpty(channelId)) {
			logicChannel = Integer.valueOf(channelId);
		} else {
			logicChannel = 0;
		}
		return logicChannel;
	}
}
