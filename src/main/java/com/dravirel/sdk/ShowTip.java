/*
 * Runnable that shows message as a short Toast with the SDK's context; it has to run on the main
 * thread.
 */
package com.dravirel.sdk;

import android.widget.Toast;

/**
 * 在主线程显示提示
 */
public class ShowTip implements Runnable {
	private SDK sdk;
	private String message;

	public ShowTip(SDK sdk, String message) {
		this.sdk = sdk;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(sdk.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
