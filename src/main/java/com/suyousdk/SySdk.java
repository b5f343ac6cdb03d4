/*
 * Returns the framework's SDK singleton and holds no state of its own.
 */
package com.suyousdk;

import com.dravirel.sdk.SDK;

/**
 * 渠道sdk入口,即SDK的唯一实例
 */
public class SySdk {
	public static SDK getInstance() {
		return SDK.getInstance();
	}
}
