/*
 * Account-flow tests that drive the SDK's login dialog through the click, setText and view helpers
 * and the server inherited from AppTest. Each flow calls launchGame before SYSDK.doLogin, taps
 * buttons by resource id and polls with idleUntil until a listener or the server shows a result.
 * The tests then check three places: requests the server recorded, the default SharedPreferences,
 * and SYSDK state. The shared Login listener is where every dialog flow delivers its user, and
 * waitForLogin polls it.
 */
package com.peldetix.smsquick.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.dialog.MainDialog;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.LoginListener;
import com.peldetix.smsquick.yy.listener.LoginVerityListener;
import com.peldetix.smsquick.yy.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.AppTest;

public class AccountJobsTest extends AppTest {

	/**
	 * JUnit builds a new test instance for each test method, so every test starts with a Login
	 * that has no user and no failures.
	 */
	private final Login login = new Login();

	/**
	 * Keeps the last user passed to onSuccess and counts onFailure calls. Tests use a non-null
	 * user as the sign that login finished.
	 */
	static class Login extends LoginListener {
		UserBean user;
		int failures;

		@Override
		public void onSuccess(UserBean userBean) {
			user = userBean;
		}

		@Override
		public void onFailure() {
			failures++;
		}
	}

	/**
	 * The game must be launched before doLogin is called. The wait ends only once the newest
	 * dialog is a MainDialog, so an earlier dialog of another type is not returned by mistake.
	 */
	private MainDialog openDialog() {
		launchGame();
		SYSDK.doLogin(login);
		idleUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof MainDialog);
		return (MainDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * These are the preferences where the login code stores the UserName, Password and
	 * ShanYanLogin keys that the assertions read.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void waitForLogin() {
		idleUntil("login result", () -> login.user != null);
	}

	/** The saved password and the history hold only what the key store's key turns back into pwd. */
	private static void assertPasswordKeptEncrypted(String pwd) {
		String saved = prefs().getString("Password", null);
		// Checks that the plain text appears neither in the saved Password value nor anywhere in
		// the raw userlist string.
		assertFalse(saved.contains(pwd) || prefs().getString("userlist", null).contains(pwd));
		assertEquals(pwd, SharedPreferencesUtils.decrypt(saved, null));
		// getListData returns the first history entry with its pwd already turned back into plain
		// text, so this must equal the typed password.
		assertEquals(pwd, SYSDK.getShareInfo().getListData("userlist", "0").get(0).get("pwd"));
	}

	/**
	 * Posts a login straight to the server without using the dialog. In these tests, ret "0" means
	 * the password was accepted and "1" means it was refused.
	 */
	private JSONObject serverLogin(String user, String pwd) throws Exception {
		return post("v3/login?method=login", Map.of("username", user, "pwd", pwd));
	}

	@Test
	public void initializePostsSignedInitWithCommonParams() {
		// A one-element array lets the anonymous listener store the answer, because captured
		// locals must be effectively final.
		final JSONObject[] answer = new JSONObject[1];
		SYSDK.initialize(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "key1", "track1", "", "",
				new HttpListener() {
					@Override
					public void onSuccess(JSONObject json, String msg) {
						answer[0] = json;
					}
				});
		idleUntil("init answer", () -> answer[0] != null);

		// Reads the first init request recorded by the server. The sign is only checked for being
		// present, not for its value.
		Map<String, String> init = server.requests("sdk/init").get(0);
		assertEquals("key1", init.get("appkey"));
		assertEquals("track1", init.get("trackkey"));
		assertEquals("com.dravirel.yyhx", init.get("bundle_id"));
		assertNotNull(init.get("sign"));
	}

	@Test
	public void accountLoginKeepsAccountInPreferencesAndHistory() throws Exception {
		// The register helper creates the account on the server before the dialog opens, so the
		// dialog has an existing account to log in to.
		String uid = register("13800000011", "pass1234").getString("uid");
		MainDialog dialog = openDialog();

		// The dialog opens on the register pane, so the login pane has to be selected first.
		click(dialog, "dravirel_main_register_login");
		setText(dialog, "dravirel_main_login_username", "13800000011");
		setText(dialog, "dravirel_main_login_password", "pass1234");
		click(dialog, "dravirel_main_login_entry");
		waitForLogin();

		assertEquals(uid, login.user.getUid());
		assertEquals("13800000011", prefs().getString("UserName", null));
		// Logging in through the account pane stores the username in plain text but the password
		// only in encrypted form.
		assertPasswordKeptEncrypted("pass1234");
		assertEquals("13800000011", SYSDK.getShareInfo().getListData("userlist", "0").get(0).get("username"));
		assertEquals(uid, SYSDK.getUserId());
	}

	@Test
	public void registerWithSmsCodeLogsInAndTracks() {
		MainDialog dialog = openDialog();
		// With no saved account, the dialog opens on phone registration with the title 手机注册.
		assertEquals(View.VISIBLE, view(dialog, "dravirel_main_regist_layout").getVisibility());
		assertEquals("手机注册", ((TextView) view(dialog, "dravirel_main_menu_title")).getText().toString());

		setText(dialog, "dravirel_main_regist_username", "13800000012");
		click(dialog, "dravirel_main_regist_getcode");
		// server.codeFor returns the code that was issued for that phone. It stays null until the
		// getcode request has been handled.
		idleUntil("code sent", () -> server.codeFor("13800000012") != null);
		setText(dialog, "dravirel_main_regist_password", "abc12345");
		setText(dialog, "dravirel_main_regist_code", server.codeFor("13800000012"));
		click(dialog, "dravirel_main_regist_entry");
		waitForLogin();

		assertEquals("13800000012", login.user.getUserName());
		// Registration asks for a code with codetype "1"; SMS login uses "2" and password recovery
		// uses "3", as the later tests check.
		assertEquals("1", server.requests("v3/login?method=getcode").get(0).get("codetype"));
		// The reg tracking request can arrive after the login callback, so it is waited for
		// separately.
		idleUntil("reg track", () -> !server.requests("sdk/reg").isEmpty());
		assertEquals(login.user.getUid(), server.requests("sdk/reg").get(0).get("accname"));
	}

	@Test
	public void registeredPhoneIsSentToSmsLogin() throws Exception {
		register("13800000013", "pass1234");
		MainDialog dialog = openDialog();

		setText(dialog, "dravirel_main_regist_username", "13800000013");
		click(dialog, "dravirel_main_regist_getcode");
		// Asking for a registration code for a phone that is already registered brings up an alert
		// that offers SMS login instead.
		idleUntil("SMS login prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button posts its work to the main looper, so the looper is drained before
		// the SMS pane is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, view(dialog, "dravirel_main_sms_layout").getVisibility());
		assertEquals("13800000013", ((EditText) view(dialog, "dravirel_main_sms_account")).getText().toString());
	}

	@Test
	public void smsLoginWithIssuedCode() throws Exception {
		register("13800000014", "pass1234");
		MainDialog dialog = openDialog();

		click(dialog, "dravirel_main_register_sms");
		setText(dialog, "dravirel_main_sms_account", "13800000014");
		click(dialog, "dravirel_main_sms_getcode");
		idleUntil("code sent", () -> server.codeFor("13800000014") != null);
		setText(dialog, "dravirel_main_sms_code", server.codeFor("13800000014"));
		click(dialog, "dravirel_main_sms_entry");
		waitForLogin();

		assertEquals("13800000014", login.user.getUserName());
		// Index 1 is used because an earlier getcode request is already recorded in this test
		// before the dialog asks for the SMS code.
		assertEquals("2", server.requests("v3/login?method=getcode").get(1).get("codetype"));
	}

	@Test
	public void changePasswordThenNewOneWorks() throws Exception {
		register("13800000015", "pass1234");
		MainDialog dialog = openDialog();

		click(dialog, "dravirel_main_register_login");
		setText(dialog, "dravirel_main_login_username", "13800000015");
		setText(dialog, "dravirel_main_login_password", "pass1234");
		// The first tap opens the modify pane and back returns to the login pane. The second tap
		// checks that the account is copied from the login field again.
		click(dialog, "dravirel_main_login_mod");
		click(dialog, "dravirel_main_mod_back");
		assertEquals(View.VISIBLE, view(dialog, "dravirel_main_login_layout").getVisibility());
		assertEquals("手机登录", ((TextView) view(dialog, "dravirel_main_menu_title")).getText().toString());
		click(dialog, "dravirel_main_login_mod");
		assertEquals("13800000015", ((EditText) view(dialog, "dravirel_main_motify_account")).getText().toString());
		setText(dialog, "dravirel_main_new_password", "newpass99");
		click(dialog, "dravirel_main_modify_entry");
		// After changing the password, the dialog logs in with the new one. The direct server
		// logins then confirm the new password works and the old one is refused.
		waitForLogin();

		assertEquals("0", serverLogin("13800000015", "newpass99").getString("ret"));
		assertEquals("1", serverLogin("13800000015", "pass1234").getString("ret"));
	}

	@Test
	public void recoverPasswordWithSmsCode() throws Exception {
		register("13800000016", "pass1234");
		MainDialog dialog = openDialog();

		click(dialog, "dravirel_main_register_login");
		click(dialog, "dravirel_main_login_find");
		setText(dialog, "dravirel_main_find_account", "13800000016");
		click(dialog, "dravirel_main_find_getcode");
		idleUntil("code sent", () -> server.codeFor("13800000016") != null);
		setText(dialog, "dravirel_main_find_password", "found777");
		setText(dialog, "dravirel_main_find_code", server.codeFor("13800000016"));
		click(dialog, "dravirel_main_find_entry");
		waitForLogin();

		// Recovery asks for its code with codetype "3", and afterwards the recovered password
		// works for a direct login.
		assertEquals("3", server.requests("v3/login?method=getcode").get(1).get("codetype"));
		assertEquals("0", serverLogin("13800000016", "found777").getString("ret"));
	}

	@Test
	public void savedAccountIsWelcomedAndLoggedInAfterCountdown() throws Exception {
		register("13800000017", "pass1234");
		// commit writes the preferences synchronously, so the dialog already sees the saved
		// account and encrypted password when it opens.
		prefs().edit().putString("UserName", "13800000017").putString("Password", SharedPreferencesUtils.encrypt("pass1234")).commit();
		MainDialog dialog = openDialog();

		assertEquals(View.VISIBLE, view(dialog, "dravirel_main_layout").getVisibility());
		assertEquals("欢迎您回来,13800000017", ((TextView) view(dialog, "dravirel_main_tips_text")).getText().toString());
		// The welcome pane counts down before it logs in, so no user has been delivered yet.
		assertTrue(login.user == null);

		// idleFor moves the main looper's clock forward by the countdown plus one second, which
		// lets the delayed auto-login run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SyConfig.draviRelAutoLogintimer + 1));
		waitForLogin();
		assertEquals("13800000017", login.user.getUserName());
	}

	@Test
	public void historyFillsFieldsEyeShowsPasswordAndUncheckedRememberForgetsIt() throws Exception {
		register("13800000018", "pass1234");
		Map<String, String> first = new HashMap<String, String>();
		first.put("username", "13800000099");
		first.put("pwd", "other123");
		Map<String, String> second = new HashMap<String, String>();
		second.put("username", "13800000018");
		second.put("pwd", "pass1234");
		launchGame();
		// The history is written after launch but before doLogin, so the dialog's drop-down list
		// is built from these two entries.
		SYSDK.getShareInfo().putListData("userlist", List.of(first, second));
		SYSDK.doLogin(login);
		idleUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof MainDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();

		click(dialog, "dravirel_main_register_login");
		click(dialog, "dravirel_main_login_expand");
		ListView history = view(dialog, "dravirel_main_login_userlist");
		assertEquals(View.VISIBLE, history.getVisibility());
		// Position 1 picks the second entry, 13800000018, which fills both fields and closes the
		// list.
		history.performItemClick(null, 1, 1);
		EditText password = view(dialog, "dravirel_main_login_password");
		assertEquals("13800000018", ((EditText) view(dialog, "dravirel_main_login_username")).getText().toString());
		assertEquals("pass1234", password.getText().toString());
		assertEquals(View.GONE, history.getVisibility());

		click(dialog, "dravirel_main_login_eye");
		// 0x01 is InputType.TYPE_CLASS_TEXT, which shows the password; 0x81 adds
		// TYPE_TEXT_VARIATION_PASSWORD, which masks it again.
		assertEquals(0x00000001, password.getInputType());
		click(dialog, "dravirel_main_login_eye");
		assertEquals(0x00000081, password.getInputType());

		((CheckBox) view(dialog, "dravirel_main_login_remember")).setChecked(false);
		click(dialog, "dravirel_main_login_entry");
		waitForLogin();
		assertEquals("13800000018", prefs().getString("UserName", null));
		// With remember unchecked, the login stores "0" instead of an encrypted password, while
		// the username is still kept.
		assertEquals("0", prefs().getString("Password", null));

		// Counts the login requests so far, to prove that reopening the dialog does not start
		// another login.
		int logins = server.requests("v3/login?method=login").size();
		SYSDK.doLogin(login);
		// Waits for a new dialog instance, because the first one is still the latest dialog until
		// the second appears.
		idleUntil("login dialog again", () -> ShadowDialog.getLatestDialog() != dialog);
		Dialog again = ShadowDialog.getLatestDialog();
		// Even after the countdown, an account without a saved password stays on the login pane
		// with an empty password field and sends no login request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SyConfig.draviRelAutoLogintimer + 1));
		assertEquals(View.VISIBLE, view(again, "dravirel_main_login_layout").getVisibility());
		assertEquals("13800000018", ((EditText) view(again, "dravirel_main_login_username")).getText().toString());
		assertEquals("", ((EditText) view(again, "dravirel_main_login_password")).getText().toString());
		assertEquals(logins, server.requests("v3/login?method=login").size());
	}

	@Test
	public void agreementOpensInH5Page() {
		MainDialog dialog = openDialog();

		click(dialog, "dravirel_main_regist_protect");

		// Robolectric records the started intent but does not launch it, so the page is built by
		// hand from that intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(H5WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(SyConfig.requestUrl + "protect/index.html", started.getStringExtra("url"));
		H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, started).setup().get();
		TextView title = page.findViewById(page.getResources().getIdentifier("dravirel_h5_title", "id", page.getPackageName()));
		assertEquals("用户协议", title.getText().toString());
		// The page loads the agreement URL with a "?" appended.
		assertEquals(SyConfig.requestUrl + "protect/index.html?",
				shadowOf((android.webkit.WebView) page.findViewById(page.getResources()
						.getIdentifier("dravirel_h5_webview", "id", page.getPackageName()))).getLastLoadedUrl());
	}

	/**
	 * A ready SIM that reports a line-1 number makes doLogin try one-key login before it shows any
	 * dialog.
	 */
	private static void simWithNumber(String number) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setLine1Number(number);
	}

	@Test
	public void oneKeyLoginWithReadySim() {
		simWithNumber("13900000001");
		launchGame();

		SYSDK.doLogin(login);
		waitForLogin();

		assertEquals("13900000001", login.user.getUserName());
		// The one-key verify request sends the number as vdata in the form onekey:<number>.
		assertEquals("onekey:13900000001", server.requests("v3/login?method=shanyanverify").get(0).get("vdata"));
		assertEquals("1", prefs().getString("ShanYanLogin", null));
		// A one-key login still stores the password the server issued, encrypted in the same way
		// as a typed one.
		assertPasswordKeptEncrypted(login.user.getPwd());
	}

	@Test
	public void oneKeyLoginFallsBackToDialog() {
		// The number "123" is refused by the one-key verify, so after that single request the flow
		// falls back to the normal dialog.
		simWithNumber("123");
		launchGame();

		SYSDK.doLogin(login);
		idleUntil("login dialog after refused one-key login",
				() -> ShadowDialog.getLatestDialog() instanceof MainDialog);

		assertEquals(1, server.requests("v3/login?method=shanyanverify").size());
		assertTrue(login.user == null);
	}

	@Test
	public void withoutSimTheDialogOpensAtOnce() {
		// Without the SIM setup, doLogin goes straight to the dialog and sends no verify request.
		openDialog();
		assertTrue(server.requests("v3/login?method=shanyanverify").isEmpty());
	}

	@Test
	public void loginVerityResolvesTokenAndTracksLogin() throws Exception {
		String uid = register("13800000019", "pass1234").getString("uid");
		String token = serverLogin("13800000019", "pass1234").getJSONObject("data").getString("token");
		launchGame();
		final UserBean[] verified = new UserBean[1];
		final int[] refused = new int[1];
		LoginVerityListener listener = new LoginVerityListener() {
			@Override
			public void onSuccess(UserBean userBean) {
				verified[0] = userBean;
			}

			@Override
			public void onFailure() {
				refused[0]++;
			}
		};

		// The token comes from a real server login. The forged token that follows must reach
		// onFailure exactly once.
		SYSDK.loginVerity("{\"token\":\"" + token + "\"}", listener);
		idleUntil("verify", () -> verified[0] != null);
		SYSDK.loginVerity("{\"token\":\"forged\"}", listener);
		idleUntil("refusal", () -> refused[0] == 1);

		assertEquals(uid, verified[0].getUid());
		// A verified token yields a user whose uid and sdkUid are both the account's uid, and the
		// login is tracked under that uid.
		assertEquals(uid, verified[0].getSdkUid());
		assertPasswordKeptEncrypted("pass1234");
		idleUntil("login track", () -> !server.requests("sdk/login").isEmpty());
		assertEquals(uid, server.requests("sdk/login").get(0).get("accname"));
	}

	@Test
	public void popLoginIsTrackedOnce() {
		launchGame();
		SYSDK.doLogin(login);
		// Calling doLogin twice still produces only one poplogin tracking request.
		SYSDK.doLogin(login);
		idleUntil("poplogin track", () -> !server.requests("sdk/poplogin").isEmpty());
		assertEquals(1, server.requests("sdk/poplogin").size());
	}

	@Test
	public void deviceInfoFromTheDevice() {
		// Before any Activity has launched, the SDK reports an empty package name. After launch it
		// reads the name, version and app key from the running app.
		assertEquals("", SYSDK.getPackageName());
		launchGame();
		assertEquals("com.dravirel.yyhx", SYSDK.getPackageName());
		assertEquals("1.0", SYSDK.getVersionName());
		assertEquals(1, SYSDK.getVersionCode());
		assertEquals("", SYSDK.getIMEI());
		assertEquals("yyhx_appkey_1001", SYSDK.getAppKey());
	}

	@Test
	public void formChecksStopRequests() {
		MainDialog dialog = openDialog();
		// The getcode count is taken as a baseline, and every invalid form below must leave it
		// unchanged.
		int before = server.requests("v3/login?method=getcode").size();

		// Each tap below fails one check in the order the form tests them: phone, password length,
		// password characters, code, then agreement. The toast shows which check stopped the
		// request.
		click(dialog, "dravirel_main_regist_getcode");
		assertEquals("请您输入手机号", ShadowToast.getTextOfLatestToast());
		setText(dialog, "dravirel_main_regist_username", "13800000020");
		setText(dialog, "dravirel_main_regist_password", "abc");
		click(dialog, "dravirel_main_regist_entry");
		assertEquals("请输入6-30位密码", ShadowToast.getTextOfLatestToast());
		setText(dialog, "dravirel_main_regist_password", "abc_12345");
		click(dialog, "dravirel_main_regist_entry");
		assertEquals("密码只能由数字或字母组成", ShadowToast.getTextOfLatestToast());
		setText(dialog, "dravirel_main_regist_password", "abc12345");
		click(dialog, "dravirel_main_regist_entry");
		assertEquals("请您输入正确的验证码", ShadowToast.getTextOfLatestToast());
		setText(dialog, "dravirel_main_regist_code", "123456");
		((CheckBox) view(dialog, "dravirel_main_regist_agreement")).setChecked(false);
		click(dialog, "dravirel_main_regist_entry");
		assertEquals("必须接受用户协议", ShadowToast.getTextOfLatestToast());
		click(dialog, "dravirel_main_register_login");
		setText(dialog, "dravirel_main_login_username", "short");
		click(dialog, "dravirel_main_login_entry");
		assertEquals("请输入6-15位用户名", ShadowToast.getTextOfLatestToast());
		click(dialog, "dravirel_main_login_sms");
		click(dialog, "dravirel_main_sms_entry");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		setText(dialog, "dravirel_main_sms_account", "13800000020");
		click(dialog, "dravirel_main_sms_entry");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// Draining the looper first makes sure no request posted in the background slipped past
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, server.requests("v3/login?method=getcode").size());
		assertTrue(server.requests("v3/login?method=reg").isEmpty());
		assertTrue(server.requests("v3/login?method=login").isEmpty());
		assertTrue(server.requests("v3/login?method=loginsms").isEmpty());
	}

	@Test
	public void refusalReachesListenerWithServerMessage() {
		launchGame();
		final String[] failure = new String[2];
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", "13800000021");
		params.put("pwd", "pass1234");
		// This posts directly to an account that was never registered. The server answers with
		// code "1" and its own message, which HttpUtils passes to onFailure.
		HttpUtils.post(SyConfig.draviRelRequestUrl + "v3/login?method=login", params, new HttpListener() {
			@Override
			public void onFailure(String code, String errorMsg) {
				failure[0] = code;
				failure[1] = errorMsg;
			}
		});
		idleUntil("refusal", () -> failure[0] != null);
		assertEquals("1", failure[0]);
		assertEquals("账号不存在", failure[1]);
	}

	@Test
	public void networkFailureSwitchesToBackupUrl() {
		String main = SyConfig.requestUrl;
		try {
			// Port 1 on the loopback address refuses connections, which forces a network failure.
			SyConfig.requestUrl = "http://127.0.0.1:1/";
			SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
			launchGameWithoutInit();
			final boolean[] finished = new boolean[1];
			HttpUtils.post(SyConfig.draviRelRequestUrl + "sdk/init", null, new HttpListener() {
				@Override
				public void onFinish() {
					finished[0] = true;
				}
			});
			idleUntil("failed request", () -> finished[0]);

			// After a failed request, the request base URL is switched to the backup URL and a
			// retry toast is shown.
			assertEquals(SyConfig.requestBackUrl, SyConfig.draviRelRequestUrl);
			assertEquals("网络连接失败,请重新尝试", ShadowToast.getTextOfLatestToast());
		} finally {
			// Only requestUrl is put back here. draviRelRequestUrl keeps whatever value the test
			// left in it.
			SyConfig.requestUrl = main;
		}
	}

	/**
	 * Builds GameActivity and drains the main looper without going through the launchGame helper.
	 */
	private static void launchGameWithoutInit() {
		Robolectric.buildActivity(com.dravirel.yyhx.GameActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
