/*
 * Starts the Egret engine on the bundled index.html, shows a loading dialog and creates SdkUtils
 * to do SDK work. The script sends JSON to callFromGame. Known method names go to the matching
 * SdkUtils call, with params turned into a RoleParams by reflection; any other name goes to
 * callMethodCallback with the raw params. Lifecycle, key, result and permission events go to
 * SdkUtils, and resume and pause also go to the engine. EngineCallback is the path back to the
 * script.
 */
package com.dravirel.yyhx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dravirel.sdk.SDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Hosts the Egret engine. The game script calls the app through the "callNative" interface with
 * {"method": name, "params": {...}}; the app answers through EngineCallback.
 */
public class GameActivity extends Activity
{
	private final static String TAG = "SDKDelegate";
	private final static String GAME_URL = "file:///android_asset/game/index.html";
	private final static String NATIVE_INTERFACE = "callNative";

	private EgretNativeAndroid nativeAndroid;
	private SdkUtils sdkUtils;
	private WebViewDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		nativeAndroid = new EgretNativeAndroid(this);
		nativeAndroid.initialize(GAME_URL);
		// The engine's root layout becomes the content view, so the game fills the Activity.
		setContentView(nativeAndroid.getRootFrameLayout());
		nativeAndroid.setExternalInterface(NATIVE_INTERFACE, new EgretNativeAndroid.ExternalInterface()
		{
			@Override
			public void callback(String message)
			{
				callFromGame(message);
			}
		});
		loadingDialog = new WebViewDialog(this, new CompletedListener()
		{
			@Override
			public void completed()
			{
				Log.i(TAG, "loading page shown");
			}
		});
		loadingDialog.show();
		sdkUtils = SdkUtils.initGame(this, nativeAndroid);
	}

	private void callFromGame(String message)
	{
		try
		{
			JSONObject json = new JSONObject(message);
			String method = json.optString("method");
			JSONObject params = json.optJSONObject("params");
			// A missing or non-object params becomes an empty object, so every branch receives a
			// non-null JSONObject.
			if(params == null)
			{
				params = new JSONObject();
			}
			Log.i(TAG, "callFromGame:" + method);
			// optString gives "" when method is absent; "" matches no case here and falls through
			// to callMethodCallback.
			if(method.equals("login"))
			{
				sdkUtils.login();
			}
			else if(method.equals("pay"))
			{
				// Payments started from the script always pass false as the second argument.
				sdkUtils.pay(toRoleParams(params), false);
			}
			else if(method.equals("createRole"))
			{
				sdkUtils.createRole(toRoleParams(params));
			}
			else if(method.equals("enterGame"))
			{
				sdkUtils.enterGame(toRoleParams(params));
			}
			else if(method.equals("levelUp"))
			{
				sdkUtils.levelUp(toRoleParams(params));
			}
			else if(method.equals("loginOut"))
			{
				sdkUtils.loginOut(toRoleParams(params));
			}
			else if(method.equals("eventRecord"))
			{
				sdkUtils.eventRecord(toRoleParams(params));
			}
			else
			{
				sdkUtils.callMethodCallback(method, params);
			}
		}
		catch(Exception e)
		{
			// Malformed JSON or a reflection error is only logged, and the script gets no reply
			// from here.
			Log.e(TAG, "callFromGame failed:" + e);
		}
	}

	/**
	 * The script's JSON uses RoleParams' field names, as RoleParams.allParams writes them.
	 */
	private RoleParams toRoleParams(JSONObject params) throws IllegalAccessException
	{
		RoleParams roleParams = new RoleParams();
		// Each declared RoleParams field whose name is a key in params is set, and fields without
		// a key keep their defaults.
		for(Field field : RoleParams.class.getDeclaredFields())
		{
			String name = field.getName();
			if(!params.has(name))
			{
				continue;
			}
			field.setAccessible(true);
			if(field.getType() == int.class)
			{
				// optInt converts, so both "12" and 12 become 12, and a non-numeric value becomes
				// 0.
				field.setInt(roleParams, params.optInt(name));
			}
			else if(field.getType() == double.class)
			{
				field.setDouble(roleParams, params.optDouble(name));
			}
			else
			{
				// Every other type gets optString, so a long, boolean or non-String reference
				// field here would make set throw, and the exception ends up in callFromGame's
				// catch.
				field.set(roleParams, params.optString(name));
			}
		}
		return roleParams;
	}

	/**
	 * Sends a message to the game script.
	 */
	public void EngineCallback(String name, JSONObject json)
	{
		// name is the interface name on the script side, and the JSON is sent in its string form.
		nativeAndroid.callExternalInterface(name, json.toString());
	}

	public void hideAllDialog()
	{
		// Does nothing if the dialog was never created or is already closed.
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	public void exitGame()
	{
		// The engine is stopped before the SDK is told to exit.
		nativeAndroid.exitGame();
		SDK.getInstance().exit(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and handed to SdkUtils.exit, so the system never finishes the Activity
		// on Back by itself.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			sdkUtils.exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		sdkUtils.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		sdkUtils.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The engine resumes before SdkUtils is notified; onPause below follows the same order.
		nativeAndroid.resume();
		sdkUtils.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		nativeAndroid.pause();
		sdkUtils.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		sdkUtils.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is dismissed before teardown so its window does not outlive the Activity, and
		// SdkUtils is torn down before super.onDestroy.
		hideAllDialog();
		sdkUtils.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		sdkUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		sdkUtils.onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		sdkUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		sdkUtils.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		sdkUtils.onWindowFocusChanged(hasFocus);
	}
}
