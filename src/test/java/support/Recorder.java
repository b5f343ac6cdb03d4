/*
 * Takes every SDK listener and activity callback by appending the call's name and one argument to
 * two parallel lists, which tests read back with last and reset with clear.
 */
package support;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dravirel.sdk.IActivityCallback;
import com.dravirel.sdk.InitResult;
import com.dravirel.sdk.PayResult;
import com.dravirel.sdk.listener.SySdkListener;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;

import java.util.ArrayList;
import java.util.List;

/** Writes down each SDK and activity callback it gets, with its argument. */
public class Recorder implements SySdkListener, IActivityCallback {
	/**
	 * calls and values always grow together, so equal indexes pair a call with its argument.
	 */
	public final List<String> calls = new ArrayList<String>();
	public final List<Object> values = new ArrayList<Object>();

	private void record(String call, Object value) {
		calls.add(call);
		values.add(value);
	}

	public void clear() {
		calls.clear();
		values.clear();
	}

	@SuppressWarnings("unchecked")
	public <T> T last(String call) {
		int i = calls.lastIndexOf(call);
		return i < 0 ? null : (T) values.get(i);
	}

	@Override public void onInitResult(InitResult result) { record("onInitResult", result); }
	@Override public void onLoginResult(String loginResult) { record("onLoginResult", loginResult); }
	@Override public void onAuthResult(SyToken result) { record("onAuthResult", result); }
	/**
	 * Both switch-account overloads record the same name; this one stores null.
	 */
	@Override public void onSwitchAccount() { record("onSwitchAccount", null); }
	@Override public void onSwitchAccount(SyAccount account) { record("onSwitchAccount", account); }
	@Override public void onLogout() { record("onLogout", null); }
	@Override public void onPayResult(PayResult payResult) { record("onPayResult", payResult); }
	@Override public void onCustomData(String data) { record("onCustomData", data); }
	/**
	 * Only the message is kept, not the code.
	 */
	@Override public void onResult(int code, String msg) { record("onResult", msg); }
	@Override public void onCreate() { record("onCreate", null); }
	@Override public void onStart() { record("onStart", null); }
	@Override public void onRestart() { record("onRestart", null); }
	@Override public void onResume() { record("onResume", null); }
	@Override public void onPause() { record("onPause", null); }
	@Override public void onStop() { record("onStop", null); }
	@Override public void onDestroy() { record("onDestroy", null); }
	@Override public void onSaveInstanceState(Bundle outState) { record("onSaveInstanceState", outState); }
	@Override public void onNewIntent(Intent intent) { record("onNewIntent", intent); }
	@Override public void onConfigurationChanged(Configuration configuration) { record("onConfigurationChanged", configuration); }
	/**
	 * Only the Intent is kept, not the two codes.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { record("onActivityResult", data); }
	/**
	 * Only the permissions are kept, not the grant results.
	 */
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { record("onRequestPermissionsResult", permissions); }
	@Override public void onBackPressed() { record("onBackPressed", null); }
}
