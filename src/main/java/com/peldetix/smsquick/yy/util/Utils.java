/*
 * Static helpers that collect device and package identifiers, using an empty string or zero as the
 * fallback where a value is missing. Also builds a midnight timestamp, random strings and the MD5
 * request signature.
 */
package com.peldetix.smsquick.yy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * 设备信息与通用工具
 */
public class Utils {

    /**
     * Shared by every getRandom call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Any exception, such as a missing phone permission, yields an empty string, as does a
        // null device id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getANDROID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMac(Context context) {
        try {
            // Uses the application context to get WifiManager, so no Activity reference is held.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty string when package info cannot be read or has no version name; getVersionCode
        // gives 0 in the same case.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // NameNotFoundException maps to null for both callers above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 今天零点的时间戳(秒)
     */
    public static String getTodayTs() {
        // Midnight in the device's default time zone; at 15:30 local time, for example, the result
        // is the epoch seconds of 00:00 that day, as a string.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return String.valueOf(today.getTimeInMillis() / 1000);
    }

    /**
     * @param type "string"为小写字母,"int"为数字
     * @param length 位数
     */
    public static String getRandom(String type, int length) {
        // Any type other than "int" gives lowercase letters; getRandom("int", 4) could return
        // "0381", and a length of 0 gives "".
        String chars = type.equals("int") ? "0123456789" : "abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String getUserAgent() {
        // Empty string when the http.agent system property is not set.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /**
     * 参数签名:除sign外所有参数按名称排序,拼成k=v&k=v后取MD5
     */
    public static String getParamsSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by case-sensitive String comparison, so uppercase names sort before
        // lowercase; {b=2, a=1, sign=x} becomes "a=1&b=2" before hashing.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as an empty value, as in "c=".
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and the %02x format give two lowercase hex digits per byte and
                // keep leading zeros, so a successful sign is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Returns "" if MD5 or UTF-8 is unavailable.
            return "";
        }
    }
}
