/*
 * Exercises real-name binding and online-time rules of the SDK on a Robolectric device, against
 * the platform server that AppTest starts for each test. Helper methods drive the login dialog by
 * view name until the server asks for a real name, then fill in and submit the ID-card dialog, and
 * count the fcm requests the server received. The tests check several things: form rejection
 * before any request, the age kept after binding, when SYSDK.fcmRequest asks the server and when
 * it answers locally, and the refusal alert. They also check how online seconds add up in SQLite
 * per account, per day and for unbound devices. Each test relies on AppTest putting SYSDK's static
 * fields back afterwards.
 */
package com.peldetix.smsquick.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.dialog.IDCardDialog;
import com.peldetix.smsquick.yy.dialog.MainDialog;
import com.peldetix.smsquick.yy.listener.IDCardListener;
import com.peldetix.smsquick.yy.listener.LoginListener;
import com.peldetix.smsquick.yy.service.TimerService;
import com.peldetix.smsquick.yy.util.MySQLiteOpenHelper;
import com.peldetix.smsquick.yy.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import support.AppTest;

public class RealNameJobsTest extends AppTest {

	/**
	 * January 1st of the year twelve years before the current one, in yyyyMMdd, so the birthday
	 * has always passed and the derived age is exactly 12 in any run.
	 */
	private static final String MINOR_BIRTH = (LocalDate.now().getYear() - 12) + "0101";

	/**
	 * Default preferences of the running Application; binding is detected through their "idcard"
	 * and "realname" keys.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Logs an unbound account in through the dialog; the server then asks for its real name. */
	private IDCardDialog loginAskedForRealName(String phone) throws Exception {
		// The account exists on the server with no real name bound, which is what makes the login
		// below end in the real-name prompt.
		register(phone, "pass1234");
		launchGame();
		SYSDK.doLogin(new LoginListener());
		// doLogin shows its dialog asynchronously, so its views are touched only once it is the
		// latest dialog.
		idleUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof MainDialog);
		Dialog main = ShadowDialog.getLatestDialog();
		click(main, "dravirel_main_register_login");
		setText(main, "dravirel_main_login_username", phone);
		setText(main, "dravirel_main_login_password", "pass1234");
		click(main, "dravirel_main_login_entry");
		// The login request runs in the background; the ID-card dialog appears only after its
		// answer is handled on the main looper.
		idleUntil("real-name dialog", () -> ShadowDialog.getLatestDialog() instanceof IDCardDialog);
		return (IDCardDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * A form check that fails shows a toast and sends nothing, so callers read ShadowToast or wait
	 * on server-side state afterwards.
	 */
	private void submit(IDCardDialog dialog, String name, String idcard) {
		setText(dialog, "dravirel_main_idcard_realname", name);
		setText(dialog, "dravirel_main_idcard", idcard);
		click(dialog, "dravirel_main_modify_entry");
	}

	private int fcmRequests() {
		// Runs pending main-looper tasks once, so the count includes requests that queued work has
		// already sent; it does not wait for slower ones.
		shadowOf(Looper.getMainLooper()).idle();
		return server.requests("v3/login?method=fcm").size();
	}

	@Test
	public void adultBindingTurnsAntiAddictionOff() throws Exception {
		IDCardDialog dialog = loginAskedForRealName("13800000041");
		// -1 is the age while no real name is bound.
		assertEquals(-1, SYSDK.getAge());

		// Latin letters fail the name check even though the ID number is valid.
		submit(dialog, "Zhang", idCard("19900101"));
		assertEquals("姓名格式错误", ShadowToast.getTextOfLatestToast());
		// The number's first 17 digits weigh to 126, and 126 mod 11 is 5, whose check character is
		// '7', so the trailing '4' fails.
		submit(dialog, "张三", "110101199001011234");
		assertEquals("请按规定提供中国身份证号码", ShadowToast.getTextOfLatestToast());
		// Neither rejected submit reached the server.
		assertTrue(server.requests("v3/login?method=bindrealname").isEmpty());

		submit(dialog, "张三", idCard("19900101"));
		// Binding counts as done once the server's answer has stored the ID in preferences.
		idleUntil("binding", () -> idCard("19900101").equals(prefs().getString("idcard", null)));

		assertEquals("张三", prefs().getString("realname", null));
		assertTrue(SYSDK.getAge() >= 18);
		SYSDK.fcmRequest("1000");
		// With an adult bound, fcmRequest sends nothing at all.
		assertEquals(0, fcmRequests());
	}

	@Test
	public void minorBindingKeepsAntiAddictionOn() throws Exception {
		IDCardDialog dialog = loginAskedForRealName("13800000042");

		submit(dialog, "李四", idCard(MINOR_BIRTH));
		idleUntil("binding", () -> prefs().getString("idcard", "").equals(idCard(MINOR_BIRTH)));

		assertEquals(12, SYSDK.getAge());
		// Unlike the adult case, this request goes to the server, carrying the value as its "min"
		// parameter.
		SYSDK.fcmRequest("95");
		idleUntil("anti-addiction refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("95", server.requests("v3/login?method=fcm").get(0).get("min"));
		// The positive button would lead to real-name binding, which this account already has.
		assertEquals("a bound minor has no real-name button", View.GONE,
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void bindingOutcomeReachesTheDialogsListener() throws Exception {
		register("13800000044", "pass1234");
		// Slot 0 counts successes and slot 1 failures; an array lets the anonymous listener change
		// them.
		final int[] outcomes = new int[2];
		// Built directly rather than through login, so only the binding's own outcome reaches this
		// listener.
		IDCardDialog dialog = new IDCardDialog(launchGame().get(), new IDCardListener() {
			@Override
			public void onSuccess(UserBean userBean) {
				outcomes[0]++;
			}

			@Override
			public void onFailure() {
				outcomes[1]++;
			}
		});
		UserBean user = new UserBean();
		user.setUserName("13800000044");
		// The wrong password makes the server refuse the first binding.
		user.setPwd("wrong999");
		dialog.show(user);

		submit(dialog, "张三", idCard("19900101"));
		idleUntil("refusal", () -> outcomes[1] == 1);
		// The test expects the dialog to use the password now set on this same bean.
		user.setPwd("pass1234");
		submit(dialog, "张三", idCard("19900101"));
		idleUntil("binding", () -> outcomes[0] == 1);
		// The success added no second failure.
		assertEquals(1, outcomes[1]);
	}

	@Test
	public void mustCertHidesCloseAndCopyButtonsFillClipboard() {
		launchGame();

		// true makes the dialog one the user cannot close, with no login needed.
		SYSDK.gotoRealname(true);
		Dialog dialog = ShadowDialog.getLatestDialog();

		assertTrue(dialog instanceof IDCardDialog);
		assertEquals(View.GONE, view(dialog, "dravirel_main_title_close").getVisibility());
		// Clicking copies the button's own text to the clipboard and confirms with a toast.
		click(dialog, "dravirel_main_idcard_btn");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(((TextView) view(dialog, "dravirel_main_idcard_btn")).getText().toString(),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制身份证号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlineSecondsAddUpPerAccountAndDay() {
		launchGame();
		SYSDK.setAge(15);

		// Two 300-second inserts for u1 add up to 600, while u2's 60 is kept apart.
		SYSDK.insertSqlite("u1", 300);
		SYSDK.insertSqlite("u1", 300);
		SYSDK.insertSqlite("u2", 60);

		assertEquals(600, SYSDK.selectSqlite("u1"));
		assertEquals(60, SYSDK.selectSqlite("u2"));
	}

	private static void storedDeviceRow(int daysAgo, int online) {
		ContentValues row = new ContentValues();
		// Today's midnight minus whole days, e.g. 3 days takes off 259200 seconds; the long
		// literal keeps the product in long.
		row.put("ts", String.valueOf(Long.parseLong(Utils.getTodayTs()) - daysAgo * 86400L));
		row.put("account", SYSDK.getIMEI());
		row.put("online", online);
		new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "sy_online", 1).getWritableDatabase()
				.insert("sy_online_notrealname", null, row);
	}

	@Test
	public void unboundDeviceKeepsCountingForTwoWeeks() {
		launchGame();
		// With age -1, insert and select use the device row, so the account arguments "any" and
		// "other" play no part.
		SYSDK.setAge(-1);
		storedDeviceRow(3, 500);

		SYSDK.insertSqlite("any", 60);

		// The 3-day-old row is still current: 500 + 60 = 560.
		assertEquals(560, SYSDK.selectSqlite("other"));
	}

	@Test
	public void unboundDeviceStartsANewRowAfterTwoWeeks() {
		launchGame();
		SYSDK.setAge(-1);
		storedDeviceRow(15, 500);

		SYSDK.insertSqlite("any", 60);

		// The 15-day-old row is left alone and a fresh one holds only 60.
		assertEquals(60, SYSDK.selectSqlite("other"));
	}

	@Test
	public void fcmThresholdsDecideWhenToAskTheServer() {
		launchGame();
		SYSDK.setAge(-1);
		SYSDK.setFCM(0);

		// Below the login limit, 59 stays local.
		SYSDK.setRealnameLoginLimit(60);
		SYSDK.fcmRequest("59");
		assertEquals(0, fcmRequests());
		SYSDK.setRealnameLoginLimit(0);
		// Below the online limit, 89 also stays local.
		SYSDK.setFCMOnlineLimit(90);
		SYSDK.fcmRequest("89");
		assertEquals(0, fcmRequests());

		// With both limits at 0, the 30 goes to the server.
		SYSDK.setFCMOnlineLimit(0);
		SYSDK.fcmRequest("30");
		idleUntil("server answer", () -> server.requests("v3/login?method=fcm").size() == 1);
		// Lets the server's answer be applied before the next request.
		shadowOf(Looper.getMainLooper()).idle();
		SYSDK.fcmRequest("59");
		assertEquals("the server's realname_login now answers locally", 1, fcmRequests());
	}

	@Test
	public void refusalAlertsOnceWithGoToRealName() {
		launchGame();
		SYSDK.setAge(-1);
		SYSDK.setFCM(0);

		SYSDK.fcmRequest("70");
		idleUntil("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The second request still reaches the server, but the check below shows that no new alert
		// replaces the first.
		SYSDK.fcmRequest("71");
		idleUntil("second answer", () -> server.requests("v3/login?method=fcm").size() == 2);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(alert == ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("前往认证", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The positive button opens the ID-card dialog.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof IDCardDialog);
	}

	@Test
	public void minorLoginBindsTimerServiceWhichSavesOnlineTime() throws Exception {
		IDCardDialog dialog = loginAskedForRealName("13800000043");
		// The login has bound exactly one service.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		dialog.dismiss();
		SYSDK.setAge(15);
		// Age and online time are set before the service teardown that saves them under the user
		// id.
		SYSDK.setOnlineTime(120);

		Robolectric.buildService(TimerService.class, new Intent()).bind().destroy();

		assertEquals(120, SYSDK.selectSqlite(SYSDK.getUserId()));
		assertNotNull(SYSDK.getUserId());
	}
}
