/*
 * Connects the framework's user plugin calls to SYSDK. init forwards the app and channel keys plus
 * the Shanyan credentials, login turns SYSDK's user into a JSON string for SDK.onLoginResult, and
 * submitExtraData uploads role data.
 */
package com.suyousdk;

import com.dravirel.sdk.InitResult;
import com.dravirel.sdk.PluginFactory;
import com.dravirel.sdk.SDK;
import com.dravirel.sdk.SDKParams;
import com.dravirel.sdk.UserExtraData;
import com.dravirel.sdk.log.SyLog;
import com.peldetix.smsquick.yy.SyPayparam;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.listener.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户插件:初始化平台sdk、登录、上报角色数据
 */
public class SyUser {
	private static SyUser instance;

	public static SyUser getInstance() {
		if (instance == null) {
			instance = new SyUser();
		}
		return instance;
	}

	public void init() {
		SDK sdk = SDK.getInstance();
		SDKParams params = sdk.getSDKParams();
		// On success the SDK is told that init succeeded and is marked finished; on failure only
		// the failed result is reported, so setInitFinish is not called.
		SYSDK.initialize(sdk.getContext(), sdk.getAppKey(), sdk.getChannelKeyword(),
				params.getString("SY_SHANYAN_APPID"), params.getString("SY_SHANYAN_APPKEY"), new HttpListener() {
					@Override
					public void onSuccess(JSONObject json, String msg) {
						SDK.getInstance().onInitResult(new InitResult(true, msg));
						SDK.getInstance().setInitFinish();
					}

					@Override
					public void onFailure(String code, String errorMsg) {
						SyLog.e("SDKDelegate", "init failed:" + code + "," + errorMsg);
						SDK.getInstance().onInitResult(new InitResult(false, errorMsg));
					}
				});
	}

	public void login() {
		SYSDK.doLogin(new LoginListener() {
			@Override
			public void onSuccess(UserBean userBean) {
				JSONObject json = new JSONObject();
				// If a put throws, the stack trace is printed and the JSON built so far is still
				// sent.
				try {
					json.put("uid", userBean.getUid());
					json.put("username", userBean.getUserName());
					json.put("token", userBean.getToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDK.getInstance().onLoginResult(json.toString());
			}
		});
	}

	public void submitExtraData(UserExtraData data) {
		// Role data reuses SyPayparam as its carrier, and the server id is converted to a string.
		SyPayparam payparam = new SyPayparam();
		payparam.setAccname(SYSDK.getUserId());
		payparam.setRoleId(data.getRoleID());
		payparam.setRoleName(data.getRoleName());
		payparam.setServerId(String.valueOf(data.getServerID()));
		payparam.setServerName(data.getServerName());
		payparam.setLevel(data.getRoleLevel());
		payparam.setRegTime(data.getRoleCTime());
		SYSDK.roleDataUpload(payparam);
	}

	public boolean isSupport(String method) {
		// Answers from the plugin factory's record for the "user" plugin.
		return PluginFactory.getInstance().isSupportMethod("user", method);
	}

	public void exit() {
		// Exits with the SDK's stored context.
		SDK.getInstance().exit(SDK.getInstance().getContext());
	}
}
