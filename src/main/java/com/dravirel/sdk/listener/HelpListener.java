/*
 * Receives Help's results: a re-verified account, or the pay params together with the platform's
 * order response.
 */
package com.dravirel.sdk.listener;

import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.verify.SyAccount;

import org.json.JSONObject;

public interface HelpListener {
	void account(SyAccount account);

	void order(PayParams payParams, JSONObject payOrderApiResPonse);
}
