/*
 * Receives the Application's attachBaseContext, onCreate and configuration-change events as a
 * proxy.
 */
package com.dravirel.sdk.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理,在meta-data中配置
 */
public interface IApplicationListener {
	void onProxyAttachBaseContext(Context base);

	void onProxyCreate();

	void onProxyConfigurationChanged(Configuration config);
}
