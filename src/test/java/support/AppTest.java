package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravirel.sdk.SDK;
import com.dravirel.yyhx.GameActivity;
import com.dravirel.yyhx.SdkUtils;
import com.peldetix.smsquick.yy.SyConfig;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.PlatformServer;

/**
 * Runs each test against the platform server stand-in and the device's key store stand-in, with
 * the app's singletons set back afterwards (Robolectric keeps static state between tests; it
 * creates the Application anew).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected PlatformServer server;

	@Before
	public void startServer() {
		server = PlatformServer.start();
		server.reset();
		AndroidKeyStoreStandIn.install();
	}

	@After
	public void resetSingletons() throws Exception {
		setStatic(SDK.class, "sysdk", null);
		setStatic(SdkUtils.class, "mSdkUtils", null);
		for (String name : new String[]{"mSYSDK", "mContext", "mUserId", "dbHelper", "sqliteDatabase", "oaid"}) {
			setStatic(SYSDK.class, name, null);
		}
		for (String name : new String[]{"mStartSDK", "mAge", "mFCM", "mRealnameLoginLimit", "mFCMOnlineLimit", "mOnlineTime"}) {
			setStatic(SYSDK.class, name, 0);
		}
		setStatic(SYSDK.class, "mAlertFCM", false);
		setStatic(SYSDK.class, "isConnected", false);
		setStatic(SYSDK.class, "mRealNameDesc", "");
		SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until done holds, letting the background requests finish. */
	protected static void idleUntil(String what, BooleanSupplier done) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Launches the game as Android does and waits for the SDK's init answer. */
	protected static ActivityController<GameActivity> launchGame() {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		idleUntil("SDK init", () -> SDK.getInstance().isInitFinish());
		return game;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Dialog dialog, String name) {
		return (T) dialog.findViewById(ResourceUtils.getId(RuntimeEnvironment.getApplication(), name));
	}

	protected static void click(Dialog dialog, String name) {
		view(dialog, name).performClick();
	}

	protected static void setText(Dialog dialog, String name, String text) {
		((TextView) view(dialog, name)).setText(text);
	}

	/** A request made straight to the server stand-in, as the app would make it. */
	protected static JSONObject post(String path, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(SyConfig.requestUrl + path).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A mainland ID number for that birth date (yyyyMMdd), with its check digit. */
	protected static String idCard(String birth) {
		String body = "110101" + birth + "123";
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * weights[i];
		}
		return body + "10X98765432".charAt(sum % 11);
	}

	/** Binds a real name to an account on the server stand-in. */
	protected static void bindRealName(String phone, String pwd, String birth) throws Exception {
		post("v3/login?method=bindrealname",
				Map.of("accname", phone, "pwd", pwd, "realname", "张三", "idcard", idCard(birth)));
	}

	/** Registers an account on the server stand-in with an SMS code it issued. */
	protected JSONObject register(String phone, String pwd) throws Exception {
		post("v3/login?method=getcode", Map.of("phone", phone, "codetype", "1"));
		return post("v3/login?method=reg", Map.of("phone", phone, "pwd", pwd, "code", server.codeFor(phone)))
				.getJSONObject("data");
	}
}
