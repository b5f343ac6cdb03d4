/*
 * Request callbacks with empty defaults; HttpTask calls onStart, at most one result callback, then
 * onFinish.
 */
package com.peldetix.smsquick.yy.http;

import org.json.JSONObject;

public class HttpListener {

	public void onStart() {
	}
	public void onSuccess(JSONObject json,String msg) {
	}
	public void onIDCard(String msg) {
	}
	public void onFCMLimit(String msg) {
	}
	public void onFailure(String code,String errorMsg) {
	}
	public void onExcetion(String errorMsg) {
	}
	public void onFinish() {
	}
}
