/*
 * Payment tests that register an account and launch the game, then drive orders through SYSDK,
 * PayDialog and the PayTask and MidasTask classes against the server from AppTest. loggedIn must
 * run first, because it sets the game Activity and the SYSDK user id that the other helpers read.
 * A pay option opens a web page whose URL, and any wallet link it hands on, are checked. Age and
 * real-name rules are checked through the alert messages shown.
 */
package com.peldetix.smsquick.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.dialog.BaseDialog;
import com.peldetix.smsquick.yy.dialog.PayDialog;
import com.peldetix.smsquick.yy.listener.MidasListener;
import com.peldetix.smsquick.yy.listener.OrderListener;
import com.peldetix.smsquick.yy.listener.PayListener;
import com.peldetix.smsquick.yy.task.MidasTask;
import com.peldetix.smsquick.yy.task.PayTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import support.AppTest;

public class PaymentJobsTest extends AppTest {

	/**
	 * Set by loggedIn and used as the Context for the tasks built directly by the tests.
	 */
	private Activity game;

	/** Launches the game with that account logged in, as a caller of SYSDK has it. */
	private void loggedIn(String phone, String birth) throws Exception {
		String uid = register(phone, "pass1234").getString("uid");
		// A null birth date leaves the account without a real-name binding, which some tests need.
		if (birth != null) {
			bindRealName(phone, "pass1234", birth);
		}
		game = launchGame().get();
		// Setting the user id is needed because the pay and order requests send it as accname.
		SYSDK.setUserId(uid);
	}

	/**
	 * Every field except money is fixed, so the tests vary only the amount.
	 */
	private static SyPayparam product(String money) {
		SyPayparam payparam = new SyPayparam();
		payparam.setMoney(money);
		payparam.setProductId("p60");
		payparam.setProductName("60元宝");
		payparam.setRoleId("r1");
		payparam.setRoleName("勇者");
		payparam.setLevel("12");
		payparam.setServerId("3");
		payparam.setServerName("三区");
		return payparam;
	}

	/**
	 * Counts onCancel calls so the close test can check that exactly one cancel was reported.
	 */
	static class Pay extends PayListener {
		int cancels;

		@Override
		public void onCancel() {
			cancels++;
		}
	}

	/**
	 * SYSDK.pay shows its dialog synchronously, so the newest dialog right after the call is the
	 * PayDialog.
	 */
	private PayDialog openPay(Pay listener, String money) {
		SYSDK.pay(product(money), listener);
		return (PayDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Taps the option with the given view id, then waits until the newest dialog contains the
	 * webview id from the app package. That dialog's web view is returned.
	 */
	private WebView payPage(PayDialog pay, int option) {
		pay.findViewById(option).performClick();
		idleUntil("pay page", () -> ShadowDialog.getLatestDialog().findViewById(
				RuntimeEnvironment.getApplication().getResources().getIdentifier("webview", "id", "com.dravirel.yyhx")) != null);
		return view(ShadowDialog.getLatestDialog(), "webview");
	}

	@Test
	public void orderReturnsServerOrder() throws Exception {
		loggedIn("13800000031", null);
		final String[] order = new String[1];
		SYSDK.order(product("6.00"), new OrderListener() {
			@Override
			public void onSuccess(String orderNum) {
				order[0] = orderNum;
			}
		});
		idleUntil("order", () -> order[0] != null);

		JSONObject data = new JSONObject(order[0]);
		assertTrue(data.getString("orderNum").startsWith("SY"));
		assertEquals("6.00", data.getString("money"));
		assertEquals("p60", server.requests("Sdkorder/order").get(0).get("product_id"));
	}

	@Test
	public void alipayOptionOpensPayPageAndWalletLink() throws Exception {
		loggedIn("13800000032", "19900101");
		PayDialog pay = openPay(new Pay(), "6.00");
		assertEquals("60元宝", ((TextView) view(pay, "tv_sdk_deposits_user")).getText().toString());
		assertEquals("6.00", ((TextView) view(pay, "tv_sdk_deposits_money")).getText().toString());

		// The CAI_FU_TONG_DIAN_XIN option places an order with paytype "6" and loads the Alipay
		// page.
		WebView page = payPage(pay, PayDialog.CAI_FU_TONG_DIAN_XIN);

		assertEquals("6", server.requests("v2/appstore/order").get(0).get("paytype"));
		assertEquals("6.00", server.requests("v2/appstore/order").get(0).get("money"));
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(SyConfig.requestUrl + "pay/alipay?order="));
		// A link with the alipays scheme is not loaded in the page. It is handed to the system as
		// an ACTION_VIEW intent carrying the same link.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?orderId=1");
		Intent wallet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wallet.getAction());
		assertEquals("alipays://platformapi/startapp?orderId=1", wallet.getDataString());
	}

	@Test
	public void wechatOptionOpensItsPayPage() throws Exception {
		loggedIn("13800000033", "19900101");

		// The GOOGLE_PAY option places an order with paytype "7" and loads the WeChat page, whose
		// URL ends with &type=android.
		WebView page = payPage(openPay(new Pay(), "6.00"), PayDialog.GOOGLE_PAY);

		assertEquals("7", server.requests("v2/appstore/order").get(0).get("paytype"));
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(SyConfig.requestUrl + "pay/wechat?order=") && url.endsWith("&type=android"));
	}

	@Test
	public void unboundAccountIsAskedForRealName() throws Exception {
		loggedIn("13800000034", null);

		// An account with no real-name binding gets the real-name alert instead of a pay page.
		openPay(new Pay(), "6.00").findViewById(PayDialog.GOOGLE_PAY).performClick();
		idleUntil("real-name prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("根据国家相关规定，充值前请先完成实名认证",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void minorOverTheLimitGetsAntiAddictionMessage() throws Exception {
		// A birth date of January 1st, twelve years before the current year, makes the payer 12
		// years old. 60.00 is then over the limit named in the 50元 message.
		loggedIn("13800000035", (java.time.LocalDate.now().getYear() - 12) + "0101");

		openPay(new Pay(), "60.00").findViewById(PayDialog.GOOGLE_PAY).performClick();
		idleUntil("limit message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("50元"));
	}

	@Test
	public void closeReportsCancel() throws Exception {
		loggedIn("13800000036", "19900101");
		Pay listener = new Pay();
		PayDialog pay = openPay(listener, "6.00");

		// Closing reports a cancel to the listener once, dismisses the dialog and shows the 返回游戏
		// toast.
		click(pay, "dravirel_main_title_close");

		assertEquals(1, listener.cancels);
		assertTrue(!pay.isShowing());
		assertEquals("返回游戏", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a PayTask by hand with a fresh BaseDialog. The pay type goes both into the payparam
	 * and into the posted paytype field.
	 */
	private void payTask(int payType) {
		SyPayparam payparam = product("6.00");
		payparam.setPayType(payType);
		Map<String, String> params = new HashMap<String, String>();
		params.put("paytype", payType + "");
		params.put("money", "6.00");
		params.put("accname", SYSDK.getUserId());
		new PayTask(game, SyConfig.draviRelRequestUrl + "v2/appstore/order", params, payparam, new Pay(),
				new BaseDialog(game)).start();
	}

	@Test
	public void refusedPayTypeShowsSubmitFailure() throws Exception {
		loggedIn("13800000037", "19900101");

		// The server refuses pay type 9, so the task shows the order-submit failure toast.
		payTask(9);
		idleUntil("failure toast", () -> "订单提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unionPayOrderReachesUnionPayWhichLeavesItUnpaid() throws Exception {
		loggedIn("13800000038", "19900101");

		// Pay type 3 goes through UnionPay, which ends with a toast whose text ends in 未支付.
		payTask(3);
		idleUntil("UnionPay answer", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().endsWith("未支付"));
	}

	@Test
	public void midasTaskGetsOrderNumber() throws Exception {
		loggedIn("13800000039", null);
		final String[] orderNum = new String[1];
		Map<String, String> params = new HashMap<String, String>();
		params.put("accname", SYSDK.getUserId());
		params.put("money", "6.00");

		// MidasTask posts to the order endpoint and passes the order number from the server to
		// onSuccess. Server order numbers start with SY.
		new MidasTask(game, SyConfig.draviRelRequestUrl + "Sdkorder/order", params, new MidasListener() {
			@Override
			public void onSuccess(String number) {
				orderNum[0] = number;
			}
		}).start();
		idleUntil("order number", () -> orderNum[0] != null);

		assertTrue(orderNum[0].startsWith("SY"));
	}
}
