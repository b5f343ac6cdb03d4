/*
 * Reads configuration packaged with the app: developer parameters from a properties asset, the
 * manifest meta-data, and a plugin XML that maps each plugin type to the method names it supports.
 * The lazily created singleton keeps that map, so loadPluginInfo must run before isSupportMethod
 * can return true. Each reader logs or prints its failure and falls back to empty data instead of
 * throwing.
 */
package com.dravirel.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.dravirel.sdk.log.SyLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 读取随应用发布的配置:开发者参数、插件配置和meta-data
 */
public class PluginFactory {
	private static final String DEVELOPER_CONFIG = "developer_config.properties";
	private static final String PLUGIN_CONFIG = "plugin_config.xml";

	private static PluginFactory instance;
	private Map<String, List<String>> supportedMethods = new HashMap<String, List<String>>();

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	public SDKParams getSDKParams(Context context) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(DEVELOPER_CONFIG);
			// Reading through a UTF-8 reader keeps non-ASCII values intact; Properties.load on a
			// raw stream would decode ISO-8859-1.
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			SyLog.e("SDKDelegate", "load " + DEVELOPER_CONFIG + " failed:" + e);
		}
		// Returned even after a load failure, holding whatever keys were read, possibly none.
		return new SDKParams(properties);
	}

	public Bundle getMetaData(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				return metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty Bundle instead of null lets callers look up keys without a null check.
		return new Bundle();
	}

	/**
	 * 插件配置中每个plugin的type和它支持的方法(supportMethods,逗号分隔)
	 */
	public void loadPluginInfo(Context context) {
		// The map is cleared first, so a reload drops types no longer in the file; after a parse
		// error it keeps only the plugins read before the error.
		supportedMethods.clear();
		try {
			InputStream in = context.getAssets().open(PLUGIN_CONFIG);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("plugin")) {
					String methods = parser.getAttributeValue(null, "supportMethods");
					// A later plugin with the same type replaces the earlier one.
					// supportMethods="login,pay" gives [login, pay]; spaces are not trimmed, so
					// "login, pay" stores " pay".
					supportedMethods.put(parser.getAttributeValue(null, "type"),
							methods == null ? new ArrayList<String>() : Arrays.asList(methods.split(",")));
				}
			}
			in.close();
		} catch (Exception e) {
			SyLog.e("SDKDelegate", "load " + PLUGIN_CONFIG + " failed:" + e);
		}
	}

	public boolean isSupportMethod(String type, String method) {
		List<String> methods = supportedMethods.get(type);
		// An unknown type gives false rather than an error.
		return methods != null && methods.contains(method);
	}
}
