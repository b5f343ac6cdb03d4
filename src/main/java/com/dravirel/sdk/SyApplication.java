/*
 * Application subclass that forwards its attach, create and configuration-change events to the SDK
 * singleton.
 */
package com.dravirel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.peldetix.smsquick.yy.api.SYSDK;

/**
 * 应用入口,把Application的生命周期交给SDK和meta-data中配置的代理
 */
public class SyApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// The platform init runs first, then SDK params are loaded, then the attach hook is
		// called; attachBaseContext precedes onCreate, so this is the earliest point at which the
		// SDK gets a context.
		SYSDK.SYInitMiit(base);
		SDK.getInstance().loadParams(this, base);
		SDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDK.getInstance().onAppCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
}
