/*
 * Lazily created singleton whose init only logs that no download service is configured.
 */
package com.dravirel.sdk.plugin;

import com.dravirel.sdk.log.SyLog;

/**
 * 下载插件,本渠道没有配置下载服务
 */
public class Download {
	private static Download instance;

	public static Download getInstance() {
		if (instance == null) {
			instance = new Download();
		}
		return instance;
	}

	public void init() {
		SyLog.d("SDKDelegate", "no 下载 service configured");
	}
}
