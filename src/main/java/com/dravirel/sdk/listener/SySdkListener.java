/*
 * Callbacks the SDK raises for init, login, verification, account switching, logout, payment,
 * custom data and generic results.
 */
package com.dravirel.sdk.listener;

import com.dravirel.sdk.InitResult;
import com.dravirel.sdk.PayResult;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;

/**
 * sdk回调监听
 */
public interface SySdkListener {
	void onInitResult(InitResult result);

	void onLoginResult(String loginResult);

	void onAuthResult(SyToken result);

	/**
	 * Two overloads exist: this one carries no account and the next one carries the new account.
	 */
	void onSwitchAccount();

	void onSwitchAccount(SyAccount account);

	void onLogout();

	void onPayResult(PayResult payResult);

	void onCustomData(String data);

	void onResult(int code, String msg);
}
