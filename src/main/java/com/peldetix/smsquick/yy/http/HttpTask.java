/*
 * Posts a signed form to a URL in the background and passes the JSON reply to an HttpListener.
 * onPreExecute runs first on the main thread and adds app, device and stored identity fields plus
 * a signature. doInBackground then posts them with 5-second timeouts, and onPostExecute picks a
 * callback from the "ret" field. On a network or parsing exception, reStartSDK swaps the shared
 * SyConfig.draviRelRequestUrl between the main and backup URLs and notifies the handler.
 */
package com.peldetix.smsquick.yy.http;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.peldetix.smsquick.yy.SyConfig;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.util.StringUtils;
import com.peldetix.smsquick.yy.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask extends AsyncTask<Void, Void, String> {

	@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			System.out.println("handleMessage,:what"+what);
			switch (what) {
			case 0:
				Toast toast = Toast.makeText(SYSDK.getContext(), "网络连接失败,请重新尝试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			default:
				break;
			}
			Log.i("SYSDK", "HandlerLeak what "+what);
		}
	};
	private String url;
	private Map<String, String> params;
	private HttpListener listener;
	
	public HttpTask(String url, Map<String, String> params,HttpListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
	}
	// Switches between the main and backup request URL
	protected void reStartSDK() {
		Log.i("SYSDK","reStartSDK");
		// msg stays 0 when the swap succeeds, so the toast appears. It becomes 1 only if the
		// comparison throws, for example when draviRelRequestUrl is null, and that case is only
		// logged.
		int msg=0;
		try {
			if(SyConfig.draviRelRequestUrl.equals(SyConfig.requestUrl)){
				SyConfig.draviRelRequestUrl = SyConfig.requestBackUrl;
			}else{
				SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
			}
		} catch (Exception e) {
			Log.i("SYSDK", "reStartSDK:"+e);
			msg=1;
		}
		Message message = new Message();
		message.what = msg;
		mHandler.sendMessage(message);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onStart();
		}
		
		// A null map is replaced; otherwise the caller's own map is modified by the puts below.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SYSDK.getContext());
		// Values missing from preferences default to the string "0".
		String idcard = mSharedPreferences.getString("idcard", "0");
		String reg_time = mSharedPreferences.getString("reg_time", "0");
		params.put("bundle_id", SYSDK.getPackageName());
		params.put("versionname", SYSDK.getVersionName());
		params.put("versioncode", SYSDK.getVersionCode()+"");
		params.put("appkey", SYSDK.getAppKey());
		params.put("gsc_id", SYSDK.getGscId());
		params.put("trackkey", SYSDK.getTrackKey());
		params.put("device_id", SYSDK.getIMEI());
		params.put("device_id2", SYSDK.getANDROID());//ANDROID_ID
		params.put("mac", SYSDK.getMAC());
		params.put("system", "Android:"+Build.VERSION.RELEASE);
		params.put("os", "0");
		params.put("device_type", Build.BRAND+Build.MODEL);
		params.put("useagent", Utils.getUserAgent());
		// reg_time and idcard come from preferences only when the caller did not supply them, so
		// caller values win; every other key above overwrites whatever the caller passed.
		if(!params.containsKey("reg_time"))
		{
			params.put("reg_time",reg_time);
		}
		if(!params.containsKey("idcard"))
		{
			params.put("idcard",idcard);
		}
		// The signature is computed after every other entry is in place, so a parameter added
		// after this line would not be part of it.
		params.put("sign", Utils.getParamsSign(params));
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String content = null;
		try {
			// A non-OK status or an empty body falls through to return null; only a thrown
			// exception also triggers the URL swap.
			HttpRequest http = HttpRequest.post(url).readTimeout(5 * 1000).connectTimeout(5 * 1000).form(params);
			if (http.ok()) {
				content = http.body();
				if (!TextUtils.isEmpty(content)) {
					return content;
				}
			}
		} catch (Exception e) {
			Log.i("SYSDK", "doInBackground:"+e);
			reStartSDK();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
			super.onPostExecute(result);
			// A null or empty result, from any network failure, reaches only onFinish; no failure
			// callback is made.
			if (TextUtils.isEmpty(result)) {
				if (listener != null) {
					listener.onFinish();
				}
			} else {
				try {
					JSONObject json = new JSONObject(result);
					if (json != null) {
						// A missing "ret" becomes "". "98" goes to onIDCard, "97" to onFCMLimit,
						// "0" to onSuccess, and anything else to onFailure. For example,
						// {"ret":"3"} with no msg calls onFailure("3", default text).
						String code = json.optString("ret");
						if (TextUtils.equals(code, "98")) {
							if (listener != null) {
								listener.onIDCard(json.optString("msg"));
							}
						}
						else if (TextUtils.equals(code, "97")) {
							if (listener != null) {
								listener.onFCMLimit(json.optString("msg"));
							}
						}
						else {
							String msg = json.optString("msg");
							// The default text is applied only for the success and failure
							// branches, not for the 98 and 97 callbacks.
							if(StringUtils.isEmpty(msg))
							{
								msg = "网络异常，请稍后再试";
							}
							if (TextUtils.equals(code, "0")) {
								if (listener != null) {
									listener.onSuccess(json,msg);
								}
							} else {
								if (listener != null) {
									listener.onFailure(code,msg);
								}
							}
						}
					}
				} catch (Exception e) {
					// Malformed JSON also swaps the request URL; onFinish still runs afterward
					// because it sits outside the try.
					e.printStackTrace();
					Log.i("SYSDK", "onPostExecute Exception:"+e);
					/**
					 * 重新启动
					 */
					reStartSDK();
				}
				
				if (listener != null) {
					listener.onFinish();
				}
			}
	}
}
