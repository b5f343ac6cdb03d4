/*
 * Lazily created singleton whose init and app_create only log that no analytics service is
 * configured, so callers can invoke them unconditionally.
 */
package com.dravirel.sdk.plugin;

import android.app.Application;

import com.dravirel.sdk.log.SyLog;

/**
 * 统计插件,本渠道没有配置统计服务
 */
public class Analytics {
	private static Analytics instance;

	public static Analytics getInstance() {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	public void init() {
		SyLog.d("SDKDelegate", "no 统计 service configured");
	}

	public void app_create(Application application) {
		SyLog.d("SDKDelegate", "no 统计 service configured");
	}
}
