/*
 * Robolectric tests for the SDK facade, running against the local test server from AppTest. They
 * cover application proxies, configuration getters, direct and verified logins, token
 * verification, ordering, listener fan-out, the generated IMEI, dialogs and exit. A Recorder is
 * registered as SDK listener and activity callback and keeps the names of the callbacks it
 * receives. idleUntil runs the looper until an asynchronous answer has arrived.
 */
package com.dravirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;

import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.listener.VerifyListener;
import com.dravirel.sdk.utils.ShowDialog;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;
import com.peldetix.smsquick.yy.api.SYSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import support.AppTest;
import support.ProxyApp;
import support.Recorder;

public class ChannelFrameworkTest extends AppTest {

	/**
	 * Registered as listener or activity callback in the tests; its calls list keeps callback
	 * names in arrival order.
	 */
	private final Recorder recorder = new Recorder();

	private static SDK sdk() {
		return SDK.getInstance();
	}

	/**
	 * Waits until an onAuthResult has been recorded, then returns the latest one.
	 */
	private SyToken authResult() {
		idleUntil("auth result", () -> recorder.last("onAuthResult") != null);
		return recorder.last("onAuthResult");
	}

	/**
	 * Registers the account on the test server, logs in with the same password and returns the
	 * token from the response's data object.
	 */
	private String loggedInToken(String phone) throws Exception {
		register(phone, "pass1234");
		return post("v3/login?method=login", Map.of("username", phone, "pwd", "pass1234"))
				.getJSONObject("data").getString("token");
	}

	@Test
	public void applicationProxiesFromMetaDataGetAttachCreateAndConfiguration() {
		Application app = RuntimeEnvironment.getApplication();
		ProxyApp.calls.clear();
		sdk().getMetaData().putString("SY_APPLICATION_PROXY_NAME", "support.ProxyApp,,support.NoSuchProxy");
		sdk().getMetaData().putString("SY_Game_Application", "support.ProxyApp$Game");

		sdk().onAppAttachBaseContext(app, app.getBaseContext());
		sdk().onAppCreate(app);
		sdk().onAppConfigurationChanged(app, new Configuration());

		assertEquals("[proxy.attach, game.attach, proxy.create, game.create, proxy.configuration, game.configuration]",
				ProxyApp.calls.toString());
	}

	@Test
	public void settingsComeFromDeveloperConfigAndMetaData() throws Exception {
		launchGame();

		assertEquals(1001, sdk().getAppID());
		assertEquals("yyhx_appkey_1001", sdk().getAppKey());
		assertEquals("游戏", sdk().getAppName());
		assertEquals("sy", sdk().getChannel());
		assertEquals("元宝", sdk().getCurrencyName());
		sdk().setCurrencyName("钻石");
		assertEquals("钻石", sdk().getCurrencyName());
		assertEquals("yyhx_bid", sdk().getBid());
		assertEquals("yyhx_app_bid", sdk().getAppBId());
		assertEquals("sy_yyhx", sdk().getChannelKeyword());
		assertEquals("http://127.0.0.1:18080/Verify/?method=loginverify", sdk().getAuthURL());
		assertTrue(sdk().isSwitch());
		// The notify URL is empty until a custom config supplies notify_url.
		assertEquals("", sdk().getNotifyUrl());
		sdk().setCustomConfig(new JSONObject("{\"notify_url\":\"http://game/notify\"}"));
		assertEquals("http://game/notify", sdk().getNotifyUrl());
		assertEquals(0, sdk().getLogicChannel());
	}

	@Test
	public void directLoginsWithoutSwitchUseTheGivenAccount() {
		launchGame();
		sdk().setSDKListener(recorder);
		// With sy_switch set to false, user ids and tokens are taken as given, without a verify
		// request.
		sdk().getMetaData().putString("sy_switch", "false");

		sdk().accountUserId("u7");
		assertEquals("u7", authResult().getUserID());
		recorder.clear();
		sdk().accountToken("t7");
		assertEquals("t7", authResult().getToken());
		recorder.clear();
		SyAccount account = new SyAccount();
		account.setSdkUserID("u8");
		// onSwitchAccount with an account fires onSwitchAccount before onAuthResult and stores the
		// account as the SDK's SyAccount.
		sdk().onSwitchAccount(account);
		assertTrue(authResult().isSuc());
		assertEquals("[onSwitchAccount, onAuthResult]", recorder.calls.toString());
		assertEquals("u8", sdk().getSyAccount().getSdkUserID());
	}

	@Test
	public void directLoginWithSwitchIsVerifiedByThePlatform() throws Exception {
		String token = loggedInToken("13800000051");
		launchGame();
		sdk().setSDKListener(recorder);

		// With the switch on, the token is checked by the platform; the verified result carries
		// SYSDK's user id and becomes the SDK's UToken, while a forged token fails.
		sdk().accountToken(token);
		SyToken verified = authResult();
		assertTrue(verified.isSuc());
		assertEquals(token, verified.getToken());
		assertEquals(SYSDK.getUserId(), verified.getUserID());
		assertSame(verified, sdk().getUToken());

		recorder.clear();
		sdk().accountToken("forged");
		assertFalse(authResult().isSuc());
	}

	@Test
	public void syAccountIsTakenAsGivenEvenWithSwitch() {
		launchGame();
		sdk().setSDKListener(recorder);
		SyAccount account = new SyAccount();
		account.setSdkUserID("u9");
		account.setToken("t9");

		// sy_account passes the account through even with the switch on, so no loginverify request
		// reaches the server.
		sdk().sy_account(account);

		assertEquals("u9", authResult().getUserID());
		assertTrue(server.requests("Verify/?method=loginverify").isEmpty());
	}

	@Test
	public void verifyAnswersWithThePlatformAccount() throws Exception {
		String token = loggedInToken("13800000052");
		launchGame();
		final JSONObject[] result = new JSONObject[1];
		final String[] failure = new String[1];
		VerifyListener listener = new VerifyListener() {
			@Override
			public void success(JSONObject jsonObject) {
				result[0] = jsonObject;
			}

			@Override
			public void fail(String msg) {
				failure[0] = msg;
			}
		};

		// A real token reaches success with the platform username and token; a forged one reaches
		// fail.
		sdk().verify(new JSONObject().put("token", token), listener);
		idleUntil("verify", () -> result[0] != null);
		sdk().verify(new JSONObject().put("token", "forged"), listener);
		idleUntil("refusal", () -> failure[0] != null);

		assertEquals("13800000052", result[0].getString("username"));
		assertEquals(token, result[0].getString("token"));
	}

	@Test
	public void orderHandsTheServerOrderToTheListener() throws Exception {
		String uid = register("13800000053", "pass1234").getString("uid");
		launchGame();
		// Sets the user id that SYSDK sends as accname in the order request.
		SYSDK.setUserId(uid);
		PayParams params = new PayParams();
		params.setPrice(600);
		params.setProductId("p60");
		params.setProductName("60元宝");
		final JSONObject[] order = new JSONObject[1];

		sdk().order(params, new HelpListener() {
			@Override
			public void account(SyAccount account) {
			}

			@Override
			public void order(PayParams payParams, JSONObject response) {
				order[0] = response;
			}
		});
		idleUntil("order", () -> order[0] != null);

		// A price of 600 is sent as money "6.00", and the server's order number begins with SY.
		assertTrue(order[0].getString("orderNum").startsWith("SY"));
		assertEquals("6.00", server.requests("Sdkorder/order").get(0).get("money"));
		assertEquals(uid, server.requests("Sdkorder/order").get(0).get("accname"));
	}

	@Test
	public void eachCallbackReachesEveryListenerOnce() {
		Recorder other = new Recorder();
		// Registering the same object twice must still deliver each callback only once.
		sdk().setSDKListener(recorder);
		sdk().setSDKListener(recorder);
		sdk().setSDKListener(other);
		sdk().setActivityCallback(recorder);
		sdk().setActivityCallback(recorder);

		sdk().onLogout();
		sdk().onCustomData("d");
		sdk().onResult(5, "m");
		sdk().onPayResult(new PayResult(PayResult.PAY_CANCEL, "p"));
		sdk().onSwitchAccount();
		sdk().onBackPressed();
		sdk().onSaveInstanceState(new android.os.Bundle());

		String expected = "[onLogout, onCustomData, onResult, onPayResult, onSwitchAccount, onBackPressed, onSaveInstanceState]";
		assertEquals(expected, recorder.calls.toString());
		// other is only an SDK listener, so it misses onBackPressed and onSaveInstanceState, which
		// go to activity callbacks.
		assertEquals("[onLogout, onCustomData, onResult, onPayResult, onSwitchAccount]", other.calls.toString());
	}

	@Test
	public void generatedImeiIsKeptAcrossRestarts() throws Exception {
		String imei = sdk().getImei(RuntimeEnvironment.getApplication());
		// Clearing the static sysdk field makes getInstance build a new SDK, as after a restart;
		// the IMEI it reads must match the first one.
		Field instance = SDK.class.getDeclaredField("sysdk");
		instance.setAccessible(true);
		instance.set(null, null);

		assertTrue(imei, imei.startsWith("ML"));
		assertEquals(imei, SDK.getInstance().getImei(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void tipAndLoadingDialog() {
		launchGame();

		sdk().showTip("网络不佳");
		// The toast is shown by a main-looper task, so the looper must run before the toast can be
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络不佳", ShadowToast.getTextOfLatestToast());

		sdk().showLoadingDialog();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShowDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		sdk().dismissLoadingDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void exitFinishesAndEndsTheProcess() {
		Activity game = launchGame().get();

		// exit must both finish the activity and kill the process.
		sdk().exit(game);

		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
