/*
 * Calls the platform SDK to re-verify an account, verify a login payload or place an order, and
 * relays each result. Every success goes to the given listener, but failures take different paths.
 * An account failure sends a failed SyToken to the SDK singleton instead of the listener. A verify
 * failure calls listener.fail. An order failure only shows a tip.
 */
package com.dravirel.sdk.plugin;

import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.SDK;
import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.listener.VerifyListener;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.listener.LoginVerityListener;
import com.peldetix.smsquick.yy.listener.OrderListener;
import com.suyousdk.SyPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过平台校验帐号和下单
 */
public class Help {
	private static Help instance;

	public static Help getInstance() {
		if (instance == null) {
			instance = new Help();
		}
		return instance;
	}

	/**
	 * 到平台重新校验帐号,校验失败时给出失败的SyToken
	 */
	public void account(SyAccount account, final HelpListener listener) {
		JSONObject vdata = new JSONObject();
		try {
			// Only token and sdkUserID are read from the given account; other fields play no part
			// in verification.
			vdata.put("token", account.getToken());
			vdata.put("uid", account.getSdkUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SYSDK.loginVerity(vdata.toString(), new LoginVerityListener() {
			@Override
			public void onSuccess(UserBean userBean) {
				SyAccount verified = new SyAccount();
				verified.setUserID(userBean.getUid());
				verified.setSdkUserID(userBean.getSdkUid());
				verified.setUsername(userBean.getUserName());
				// The platform's single user name fills both username and sdkUsername.
				verified.setSdkUsername(userBean.getUserName());
				verified.setToken(userBean.getToken());
				verified.setExtension(userBean.getExtraParam());
				listener.account(verified);
			}

			@Override
			public void onFailure() {
				// The listener is not called on failure, so any result the caller waits for
				// arrives through SDK.onAuthResult instead.
				SDK.getInstance().onAuthResult(new SyToken());
			}
		});
	}

	public void verify(JSONObject jsonObject, final VerifyListener listener) {
		SYSDK.loginVerity(jsonObject.toString(), new LoginVerityListener() {
			@Override
			public void onSuccess(UserBean userBean) {
				JSONObject result = new JSONObject();
				try {
					// These keys match the ones LoginVerifyTask reads from the server's data
					// object, so both paths yield the same shape.
					result.put("uid", userBean.getUid());
					result.put("sdkuid", userBean.getSdkUid());
					result.put("username", userBean.getUserName());
					result.put("token", userBean.getToken());
					result.put("extraparam", userBean.getExtraParam());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.success(result);
			}

			@Override
			public void onFailure() {
				listener.fail("登录校验失败");
			}
		});
	}

	public void order(final PayParams payParams, final HelpListener listener) {
		SYSDK.order(SyPay.toPayparam(payParams), new OrderListener() {
			@Override
			public void onSuccess(String order) {
				try {
					// If order is not valid JSON, only a stack trace is printed and the listener
					// is never called.
					listener.order(payParams, new JSONObject(order));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String code, String result) {
				// Only the platform's message text is shown; the failure code is not used.
				SDK.getInstance().showTip(result);
			}
		});
	}
}
