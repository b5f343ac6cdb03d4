/*
 * Static accessor that returns SyUser.getInstance() on each call and holds no state of its own.
 */
package com.dravirel.sdk.plugin;

import com.suyousdk.SyUser;

/**
 * 用户插件即SyUser
 */
public class User {
	public static SyUser getInstance() {
		return SyUser.getInstance();
	}
}
