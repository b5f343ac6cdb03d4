/*
 * Download callbacks with empty default bodies, so subclasses override only the events they need.
 */
package com.peldetix.smsquick.yy.http;

import java.io.File;

public class DownloadListener {

	public void onStart() {
	}
	public void onSuccess(File target) {
	}
	public void onProgress(int progress) {
	}
	public void onFailure(File target) {
	}
	public void onFinish() {
	}
}
