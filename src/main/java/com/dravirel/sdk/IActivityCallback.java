/*
 * Declares callbacks that mirror the Android Activity lifecycle and system events. Each callback
 * takes the same arguments as the Activity method of the same name, so an implementation can be
 * driven straight from an Activity's overrides.
 */
package com.dravirel.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期回调
 */
public interface IActivityCallback {
	void onCreate();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onSaveInstanceState(Bundle outState);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration configuration);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onBackPressed();
}
