/*
 * Posts the login payload to the SDK's auth URL off the main thread and turns the reply into a
 * SyToken, which onPostExecute hands back to the SDK on the main thread. A non-OK HTTP status, a
 * ret other than "0", a missing data object or any exception each yield the failed, no-argument
 * SyToken.
 */
package com.dravirel.sdk;

import android.os.AsyncTask;

import com.dravirel.sdk.log.SyLog;
import com.dravirel.sdk.verify.SyToken;
import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 到SY_AUTH_URL验证登录结果,验证失败时给出失败的SyToken
 */
public class LoginVerifyTask extends AsyncTask<String, Void, SyToken> {
	private SDK sdk;

	public LoginVerifyTask(SDK sdk) {
		this.sdk = sdk;
	}

	@Override
	protected SyToken doInBackground(String... args) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Only the first argument is read, so execute needs at least one string; with none,
			// args[0] throws and the catch reports failure.
			params.put("vdata", args[0]);
			// Both timeouts are 5 seconds, so a stalled server ends in the catch after about 5 s
			// rather than hanging the task.
			HttpRequest http = HttpRequest.post(sdk.getAuthURL()).readTimeout(5 * 1000).connectTimeout(5 * 1000)
					.form(params);
			if (!http.ok()) {
				return new SyToken();
			}
			JSONObject json = new JSONObject(http.body());
			JSONObject data = json.optJSONObject("data");
			if (!json.optString("ret").equals("0") || data == null) {
				SyLog.e("SDKDelegate", "login verify refused:" + json.optString("msg"));
				return new SyToken();
			}
			// The server's username fills both the username and sdkUsername slots of the token.
			return new SyToken(data.optString("uid"), data.optString("sdkuid"), data.optString("username"),
					data.optString("username"), data.optString("token"), data.optString("extraparam"));
		} catch (Exception e) {
			SyLog.e("SDKDelegate", "login verify failed:" + e);
			return new SyToken();
		}
	}

	@Override
	protected void onPostExecute(SyToken token) {
		sdk.onAuthResult(token);
	}
}
