/*
 * Checks the SDK's pure rules: username lengths 6 to 15 and password lengths up to 30, names of
 * two or more Chinese characters with a middle dot allowed, and the ID check digit with a
 * lowercase x. Also covered are a parameter signature that ignores order, an old "sign" and the
 * difference between null and "", today's midnight in seconds, random digit and letter strings, a
 * stored list round trip, and the plat value ParseXml reads.
 */
package com.peldetix.smsquick.yy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dravirel.yyhx.httpListener;
import com.dravirel.yyhx.ParseXml;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import support.AppTest;

public class RulesTest extends AppTest {

	@Test
	public void formLengthsAndNames() {
		assertFalse(FormVerifyUtils.checkUserName("12345"));
		assertTrue(FormVerifyUtils.checkUserName("123456"));
		assertTrue(FormVerifyUtils.checkUserName("123456789012345"));
		assertFalse(FormVerifyUtils.checkUserName("1234567890123456"));
		assertFalse(FormVerifyUtils.checkPassword("12345"));
		assertTrue(FormVerifyUtils.checkPassword("123456789012345678901234567890"));
		assertFalse(FormVerifyUtils.checkPassword("1234567890123456789012345678901"));
		assertTrue(FormVerifyUtils.isReallName("张三"));
		assertTrue(FormVerifyUtils.isReallName("阿卜杜·热合曼"));
		assertFalse(FormVerifyUtils.isReallName("张"));
		assertFalse(FormVerifyUtils.isReallName("张3"));
	}

	@Test
	public void idCardNeedsItsCheckDigit() {
		String valid = idCard("19900101");
		// Any last character other than the correct one; for 19900101 the correct one is '7', so
		// '0' is used.
		char wrong = valid.charAt(17) == '0' ? '1' : '0';

		assertTrue(FormVerifyUtils.isIDCard(valid));
		assertFalse(FormVerifyUtils.isIDCard(valid.substring(0, 17) + wrong));
		// 17 characters, one short.
		assertFalse(FormVerifyUtils.isIDCard(valid.substring(0, 17)));
		// These 17 digits weigh to 112, 112 mod 11 is 2, which maps to 'X', so a lowercase x
		// passes too.
		assertTrue(FormVerifyUtils.isIDCard("11010119900101004x"));
	}

	@Test
	public void signIgnoresOrderAndOldSignAndCountsNullAsEmpty() {
		// backward differs from forward only in order, a "sign" entry and "" for null, so equal
		// signatures show all three are ignored.
		Map<String, String> forward = new LinkedHashMap<String, String>();
		forward.put("a", "1");
		forward.put("b", null);
		Map<String, String> backward = new LinkedHashMap<String, String>();
		backward.put("sign", "old");
		backward.put("b", "");
		backward.put("a", "1");
		Map<String, String> changed = new HashMap<String, String>(forward);
		// Only a value differs from forward, and the signature must change.
		changed.put("a", "2");

		assertEquals(Utils.getParamsSign(forward), Utils.getParamsSign(backward));
		assertNotEquals(Utils.getParamsSign(forward), Utils.getParamsSign(changed));
	}

	@Test
	public void todayStartsAtMidnightInSeconds() {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);

		// Midnight in the default time zone, in whole seconds, as text.
		assertEquals(String.valueOf(midnight.getTimeInMillis() / 1000), Utils.getTodayTs());
		assertTrue(Utils.getRandom("int", 10).matches("\\d{10}"));
		assertTrue(Utils.getRandom("string", 3).matches("[a-z]{3}"));
	}

	@Test
	public void historyListRoundTrip() {
		SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
		Map<String, String> account = new HashMap<String, String>();
		account.put("username", "13800000061");
		account.put("pwd", "pass1234");

		// Nothing is stored under "userlist" yet, so the list comes back empty.
		assertTrue(prefs.getListData("userlist", "0").isEmpty());
		prefs.putListData("userlist", List.of(account));
		assertEquals(List.of(account), prefs.getListData("userlist", "0"));
	}

	@Test
	public void platComesFromTheShippedXml() {
		final String[] plat = new String[1];
		ParseXml.getPlat(RuntimeEnvironment.getApplication(), new httpListener() {
			@Override
			public void success(String msg) {
				plat[0] = msg;
			}

			@Override
			public void fail(String msg) {
				plat[0] = "fail:" + msg;
			}
		});
		// Checked right after the call, so getPlat must answer through the listener before it
		// returns; a failure would read "fail:…".
		assertEquals("sy_yyhx", plat[0]);
	}
}
