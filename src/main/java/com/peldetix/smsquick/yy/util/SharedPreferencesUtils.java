/*
 * Stores strings and lists of string maps in the app's default SharedPreferences, each list as one
 * JSON array string. Any pwd field is encrypted by putListData and decrypted by getListData, using
 * an AES-GCM key kept in the Android Keystore under one alias.
 */
package com.peldetix.smsquick.yy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 读写应用默认的SharedPreferences,列表以JSON保存,其中的密码(pwd)加密保存
 */
public class SharedPreferencesUtils {

    private static final String KEY_ALIAS = "sy_password";

    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtils(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public String getStringData(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public List<Map<String, String>> getListData(String key, String defValue) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String data = mSharedPreferences.getString(key, defValue);
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                for (Iterator<String> it = item.keys(); it.hasNext(); ) {
                    String name = it.next();
                    // A pwd that cannot be decrypted reads as an empty string; for example, a
                    // stored "0" from a failed encrypt cannot be split into IV and data, so
                    // decrypt throws and gives "".
                    map.put(name, name.equals("pwd") ? decrypt(item.optString(name), "") : item.optString(name));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            // 没有保存过列表
        }
        return list;
    }

    public void putListData(String key, List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            // Copies each map so that the caller's maps keep their plaintext pwd.
            Map<String, String> item = new HashMap<String, String>(map);
            if (item.containsKey("pwd")) {
                item.put("pwd", encrypt(item.get("pwd")));
            }
            array.put(new JSONObject(item));
        }
        // commit writes synchronously before returning, and the whole list replaces the previous
        // value under key.
        mSharedPreferences.edit().putString(key, array.toString()).commit();
    }

    /**
     * 用Android Keystore中的AES密钥加密,加密失败时返回"0"(不保存密码)
     */
    public static String encrypt(String plain) {
        try {
            // The cipher picks a fresh random IV at init, because the Keystore key requires
            // randomized encryption by default; that IV must be saved with the ciphertext.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The stored form is base64(IV):base64(ciphertext with GCM tag); Base64 never contains
            // ':', so decrypt can split on it.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null input or an API level below 23, yields "0".
            return "0";
        }
    }

    /**
     * 解密encrypt保存的值,不能解密时(未保存,或密钥已不在)返回defValue
     */
    public static String decrypt(String saved, String defValue) {
        try {
            String[] parts = saved.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Rebuilds the GCM parameters from the saved IV with a 128-bit tag; a wrong key,
            // altered data or a missing part throws and falls through to defValue.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return defValue;
        }
    }

    private static SecretKey getKey() throws Exception {
        // Keystore AES keys need API 23; throwing here makes encrypt return "0" and decrypt return
        // its default on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new GeneralSecurityException("Android 6.0以下的Keystore没有AES密钥");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Reusing the existing key keeps earlier values decryptable; a new key would make all of
        // them unreadable.
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        // The key is generated inside the Keystore for GCM with no padding, matching the
        // AES/GCM/NoPadding cipher used above.
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
