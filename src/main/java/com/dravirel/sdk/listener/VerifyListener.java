/*
 * Receives a verification's JSON result on success or a message on failure.
 */
package com.dravirel.sdk.listener;

import org.json.JSONObject;

public interface VerifyListener {
	void success(JSONObject jsonObject);

	void fail(String msg);
}
