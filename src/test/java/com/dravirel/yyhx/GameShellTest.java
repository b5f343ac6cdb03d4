/*
 * Robolectric tests of the game shell. GameActivity hosts an Egret engine, and the script talks to
 * native code through callNative messages that name a method and its params. The tests send these
 * messages, fill in and click SDK dialogs by resource name, and then check requests to the test
 * server, messages sent back to the script, toasts and the finishing of the app.
 */
package com.dravirel.yyhx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravirel.sdk.InitResult;
import com.dravirel.sdk.SDK;
import com.dravirel.sdk.SyApplication;
import com.peldetix.smsquick.yy.SyConfig;
import com.peldetix.smsquick.yy.dialog.MainDialog;
import com.peldetix.smsquick.yy.dialog.PayDialog;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import support.AppTest;
import support.Recorder;

public class GameShellTest extends AppTest {

	/**
	 * Reads the engine from GameActivity's private nativeAndroid field, which the tests need in
	 * order to send and inspect script messages.
	 */
	private static EgretNativeAndroid engine(GameActivity activity) throws Exception {
		Field field = GameActivity.class.getDeclaredField("nativeAndroid");
		field.setAccessible(true);
		return (EgretNativeAndroid) field.get(activity);
	}

	/**
	 * params is inserted as raw JSON, so callers pass an object literal such as "{}".
	 */
	private static void script(EgretNativeAndroid engine, String method, String params) {
		engine.callFromScript("callNative", "{\"method\":\"" + method + "\",\"params\":" + params + "}");
	}

	@Test
	public void launchShowsLoadingPageAndInitReachesServer() {
		Recorder recorder = new Recorder();
		SDK.getInstance().setSDKListener(recorder);
		assertTrue(RuntimeEnvironment.getApplication() instanceof SyApplication);

		launchGame();

		assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Map<String, String> init = server.requests("sdk/init").get(0);
		assertEquals("yyhx_appkey_1001", init.get("appkey"));
		assertEquals("sy_yyhx", init.get("trackkey"));
		assertTrue(((InitResult) recorder.last("onInitResult")).isSuccess());
	}

	/**
	 * Asks the script side for login, waits for the MainDialog, and clicks
	 * dravirel_main_register_login before returning the dialog.
	 */
	private MainDialog openLoginPanel(EgretNativeAndroid engine) {
		script(engine, "login", "{}");
		idleUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof MainDialog);
		MainDialog dialog = (MainDialog) ShadowDialog.getLatestDialog();
		click(dialog, "dravirel_main_register_login");
		return dialog;
	}

	/**
	 * Fills both login fields and presses the entry button; the result arrives asynchronously.
	 */
	private static void logIn(Dialog dialog, String user, String pwd) {
		setText(dialog, "dravirel_main_login_username", user);
		setText(dialog, "dravirel_main_login_password", pwd);
		click(dialog, "dravirel_main_login_entry");
	}

	@Test
	public void loginFromGameSendsVerifiedAccountToScript() throws Exception {
		String uid = register("13800000001", "pass1234").getString("uid");
		GameActivity activity = launchGame().get();
		EgretNativeAndroid engine = engine(activity);

		logIn(openLoginPanel(engine), "13800000001", "pass1234");
		idleUntil("login message to the script", () -> !engine.messagesToScript("login").isEmpty());

		JSONObject login = new JSONObject(engine.messagesToScript("login").get(0));
		assertEquals(uid, login.getString("uid"));
		assertEquals("sy", login.getString("channel"));
		assertFalse(login.getString("token").isEmpty());
		assertEquals(1, server.requests("Verify/?method=loginverify").size());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse("the loading page is gone", dialog instanceof WebViewDialog && dialog.isShowing());
		}
	}

	@Test
	public void refusedVerifyShowsToastAndSendsScriptNothing() throws Exception {
		register("13800000003", "pass1234");
		EgretNativeAndroid engine = engine(launchGame().get());
		// Pointing SY_AUTH_URL at an unknown method makes verification fail even after a valid
		// password login.
		SDK.getInstance().getSDKParams().put("SY_AUTH_URL", SyConfig.requestUrl + "Verify/?method=unknown");

		logIn(openLoginPanel(engine), "13800000003", "pass1234");
		idleUntil("refusal toast", () -> "获取用户信息失败，请重新登陆".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(engine.messagesToScript("login").isEmpty());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndNoLogin() throws Exception {
		register("13800000002", "pass1234");
		EgretNativeAndroid engine = engine(launchGame().get());

		logIn(openLoginPanel(engine), "13800000002", "wrong999");
		idleUntil("refusal toast", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(engine.messagesToScript("login").isEmpty());
	}

	@Test
	public void createRoleUploadsRoleData() throws Exception {
		EgretNativeAndroid engine = engine(launchGame().get());

		// The script's role_evel field ends up as role_lv, and the numeric server id and create
		// time arrive as strings.
		script(engine, "createRole", "{\"server_id\":3,\"server_name\":\"三区\",\"role_id\":\"r1\","
				+ "\"role_name\":\"勇者\",\"role_evel\":12,\"create_time\":1700000000}");
		idleUntil("role data upload", () -> !server.requests("sdk/roledataupload").isEmpty());

		Map<String, String> role = server.requests("sdk/roledataupload").get(0);
		assertEquals("3", role.get("server_id"));
		assertEquals("三区", role.get("server_name"));
		assertEquals("r1", role.get("role_id"));
		assertEquals("勇者", role.get("role_name"));
		assertEquals("12", role.get("role_lv"));
		assertEquals("1700000000", role.get("reg_time"));
	}

	@Test
	public void payFromGameOpensPayDialogWithProduct() throws Exception {
		EgretNativeAndroid engine = engine(launchGame().get());

		// A price of 600 should show as "6.00" in the pay dialog, next to the product name.
		script(engine, "pay", "{\"product_id\":\"p60\",\"product_name\":\"60元宝\",\"price\":600,"
				+ "\"role_id\":\"r1\",\"role_name\":\"勇者\",\"role_evel\":12,\"server_id\":3}");
		idleUntil("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof PayDialog);

		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("60元宝", ((TextView) view(pay, "tv_sdk_deposits_user")).getText().toString());
		assertEquals("6.00", ((TextView) view(pay, "tv_sdk_deposits_money")).getText().toString());
	}

	@Test
	public void exitGameAsksScriptThenEndsTheApp() throws Exception {
		GameActivity activity = launchGame().get();
		EgretNativeAndroid engine = engine(activity);

		// Both the script's exitGame and the back key only ask the script to confirm; the app
		// keeps running until the script answers exitGameConfirm, which finishes the activity,
		// stops the engine and kills the process.
		script(engine, "exitGame", "{}");
		assertEquals(1, engine.messagesToScript("exitGameConfirm").size());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, engine.messagesToScript("exitGameConfirm").size());

		script(engine, "exitGameConfirm", "{}");
		assertTrue(activity.isFinishing());
		assertFalse(engine.isRunning());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void lifecycleReachesActivityCallbacks() {
		Recorder recorder = new Recorder();
		ActivityController<GameActivity> game = launchGame();
		// The callback is set after launch, so only the lifecycle steps driven below are recorded,
		// in this order.
		SDK.getInstance().setActivityCallback(recorder);

		game.pause().stop().restart().resume().newIntent(new Intent("again")).pause().stop().destroy();

		assertEquals("[onPause, onStop, onRestart, onStart, onResume, onNewIntent, onPause, onStop, onDestroy]",
				recorder.calls.toString());
	}
}
