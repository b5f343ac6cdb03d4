/*
 * Implements Android's ServiceConnection only to log, under the tag SYSDK, when a bound service
 * connects or disconnects; the passed binder is ignored.
 */
package com.peldetix.smsquick.yy.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 服务连接与断开的日志
 * 
 */
public class OnlineServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i("SYSDK", "Service Connection Success");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Android calls this when a connection is lost unexpectedly, not on a normal unbind.
		Log.i("SYSDK", "Service Connection Filed");
	}
}
