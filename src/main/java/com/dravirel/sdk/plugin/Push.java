/*
 * Lazily creates and reuses a Push held in a static field; init only logs that no push service is
 * configured.
 */
package com.dravirel.sdk.plugin;

import com.dravirel.sdk.log.SyLog;

/**
 * 推送插件,本渠道没有配置推送服务
 */
public class Push {
	private static Push instance;

	public static Push getInstance() {
		if (instance == null) {
			instance = new Push();
		}
		return instance;
	}

	public void init() {
		SyLog.d("SDKDelegate", "no 推送 service configured");
	}
}
