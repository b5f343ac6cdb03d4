package com.peldetix.smsquick.yy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 读写应用默认的SharedPreferences,列表以JSON保存
 */
public class SharedPreferencesUtils {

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
                    map.put(name, item.optString(name));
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
            array.put(new JSONObject(map));
        }
        mSharedPreferences.edit().putString(key, array.toString()).commit();
    }
}
