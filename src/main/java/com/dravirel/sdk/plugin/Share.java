/*
 * Lazily creates and reuses a Share held in a static field; init only logs that no share service
 * is configured.
 */
package com.dravirel.sdk.plugin;

import com.dravirel.sdk.log.SyLog;

/**
 * 分享插件,本渠道没有配置分享服务
 */
public class Share {
	private static Share instance;

	public static Share getInstance() {
		if (instance == null) {
			instance = new Share();
		}
		return instance;
	}

	public void init() {
		SyLog.d("SDKDelegate", "no 分享 service configured");
	}
}
