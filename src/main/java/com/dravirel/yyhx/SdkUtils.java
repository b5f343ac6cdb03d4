/*
 * Connects the game activity and its engine to the channel SDK classes SySdk, SyUser and SyPay.
 * initGame creates one shared instance, keeps the activity in a static field, registers the SDK
 * listener and initializes the SDK; the other methods then rely on that stored activity. Game
 * requests come in as method names or RoleParams. Role events are mapped to numeric data types and
 * sent with submitExtraData, payments first fetch a channel id through ParseXml and then call
 * SyPay, and login is handed to SyUser. Results return through the listener, where a successful
 * auth reaches the engine as a "login" callback carrying uid, token and channel, and the lifecycle
 * methods forward activity events to SySdk.
 */
package com.dravirel.yyhx;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.dravirel.sdk.InitResult;
import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.PayResult;
import com.dravirel.sdk.UserExtraData;
import com.dravirel.sdk.listener.SySdkListener;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;
import com.suyousdk.SyPay;
import com.suyousdk.SySdk;
import com.suyousdk.SyUser;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class SdkUtils
{
	/**
	 * Static, so the listener's callbacks and every method share the activity that the first
	 * initGame call stored.
	 */
	public static GameActivity mActivity;
	private static EgretNativeAndroid nativeAndroid;

	private static SdkUtils mSdkUtils;
	/**
	 * Overwritten on each successful auth result.
	 */
	private static String UserId;

	
	private final static String TAG = "SDKDelegate";
	
	/**
	 * Later calls return the first instance and ignore their arguments, so initGame runs init only
	 * once.
	 */
	protected static SdkUtils initGame(GameActivity activity,
			EgretNativeAndroid _nativeAndroid)
	{
		if(mSdkUtils != null)
		{
			return mSdkUtils;
		}
		// This must be set before init(), which passes mActivity to SySdk.init and uses it to set
		// the orientation.
		mActivity = activity;
		mSdkUtils = new SdkUtils();
		nativeAndroid = _nativeAndroid;

		mSdkUtils.init();

		return mSdkUtils;
	}

	/**
	 * Runs on the SDK's main thread. The type string selects data type 33, 34 or 35, and any other
	 * type leaves it at 0, so nothing is submitted. Every exception, including one from a null
	 * type, is swallowed.
	 */
	private void submitRoleData(final String type, final RoleParams roleParams)
	{
		SySdk.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					int dataType = 0;
					// Example: levelUp passes "roleUpLevel", which falls through the first two
					// checks and gives 35.
					if(type.equals("createRole"))
					{
						dataType = 33;
					}
					else if(type.equals("enterGame"))
					{
						dataType = 34;
					}
					else if(type.equals("roleUpLevel"))
					{
						dataType = 35;
					}

					if(dataType != 0)
					{
						int serverId = roleParams.getServerId();// 区服ID
						String areaName = roleParams.getServerName();// 区服名称
						String userRoleId = roleParams.getRoleId();// 角色ID
						String userRoleName = roleParams.getRoleName();// 角色名
						// The int creation time is widened to long and later sent as its decimal
						// string through setRoleCTime.
						long roleCreateTime = roleParams.getCreateTime();// 角色创建时间

						// The level is sent as text, so level 12 becomes "12".
						String userRoleLevel = roleParams.getRoleLevel() + "";// 等级

						int moneyNum = 0;// 充值币数（元宝数）
						try
						{
							moneyNum = roleParams.getCoinNum();
						}
						catch(Exception e)
						{

						}

						int vipLevel = 0;
						try
						{
							vipLevel = roleParams.getVip();
						}
						catch(Exception e)
						{
						}

						UserExtraData data = new UserExtraData();
						data.setDataType(dataType);
						data.setServerID(serverId);
						data.setServerName(areaName);
						data.setRoleID(userRoleId);
						data.setRoleName(userRoleName);
						data.setRoleCTime(roleCreateTime + "");
						data.setRoleLevel(userRoleLevel);
						data.setMoneyNum(moneyNum);
						data.setRoleVip(vipLevel);
						SyUser.getInstance().submitExtraData(data);
					}
				}
				catch(Exception e)
				{
				}
			}
		});
	}

	/**
	 * Returns 0 for any method name and params.
	 */
	public int CallIntFunc(String method_name, JSONObject params)
	{
		return 0;
	}

	/**
	 * If the channel reports support for "exit", SyUser runs its own exit flow on the SDK main
	 * thread. Otherwise "exitGameConfirm" is sent to the engine with an empty JSON object, and the
	 * same name arriving in callMethodCallback ends the game through mActivity.exitGame.
	 */
	public void exit()
	{
		Log.i(TAG, "exitGame");
		if(SyUser.getInstance().isSupport("exit"))
		{ // 如果渠道支持退出界面
			SySdk.getInstance().runOnMainThread(new Runnable()
			{ // 退出游戏
				@Override
				public void run()
				{
					SyUser.getInstance().exit();
				}
			});
		}
		else
		{ // 渠道不支持退出界面
			JSONObject obj = new JSONObject();
			mActivity.EngineCallback("exitGameConfirm", obj);
		}
	}
	
	/**
	 * Dispatches engine requests by exact method name, and names other than exitGame and
	 * exitGameConfirm only produce log output. A null name throws NullPointerException at the
	 * first equals.
	 */
	public void callMethodCallback(String method_name, JSONObject params)
	{
		Log.i(TAG, "--callMethodCallback--method_name=" + method_name);
		if(method_name.equals("RequestAudioPermission"))
		{
			Log.i(TAG, "调用录音权限");

			String[] granterr = {Manifest.permission.RECORD_AUDIO};// 先不用
		}
		else if(method_name.equals("exitGame"))
		{ // 退出游戏
			exit();
		}
		else if(method_name.equals("exitGameConfirm"))
		{ // 退出游戏确认
			mActivity.exitGame();
		}
	}

	public void createRole(RoleParams roleParams)
	{
		this.submitRoleData("createRole", roleParams);
	}

	public void enterGame(RoleParams roleParams)
	{
		this.submitRoleData("enterGame", roleParams);
	}

	public void eventRecord(RoleParams roleParams)
	{
	}

	public void init()
	{
		Log.i(TAG, "init");
		// The listener is set before SySdk.init, so it is in place for any results that init
		// reports.
		SySdk.getInstance().setSDKListener(new SySdkListener()
		{
			@Override
			public void onAuthResult(final SyToken result)
			{
				// Switches to the UI thread, which the Toast shown on failure needs.
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(result.isSuc() == true)
						{
							try
							{
								// Stored before the JSON is built, so UserId holds the latest
								// successful user id even if building the JSON fails.
								UserId = result.getUserID();
								JSONObject json = new JSONObject();
								// A failing put leaves the later keys missing, but the login
								// callback is still sent with whatever json already holds.
								try
								{
									Log.i(TAG, "Uid=" + UserId);
									json.put("uid", UserId);
									json.put("token", result.getToken());
									json.put("channel", SySdk.getInstance().getChannel());
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								mActivity.hideAllDialog();
								mActivity.EngineCallback("login", json);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							// On failure the engine gets no callback; the player only sees a short
							// toast.
							Toast.makeText(mActivity, "获取用户信息失败，请重新登陆", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onCustomData(String content)
			{

			}

			@Override
			public void onInitResult(final InitResult result)
			{
			}

			@Override
			public void onLoginResult(final String loginResult)
			{
			}

			@Override
			public void onLogout()
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
					}

				});
			}

			@Override
			public void onPayResult(final PayResult payResult)
			{
			}

			@Override
			public void onResult(final int code, final String message)
			{
				SySdk.getInstance().runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						Log.d(TAG, "onResult:" + message);

						// Codes 1, 2, 5, 8, 23 and 24 are logged only once, above, while every
						// other code logs the message a second time.
						switch(code)
						{
						case 1:
						case 2:
						case 5:
						case 8:
						case 23:
						case 24:
							break;
						default:
							Log.d(TAG, "message:" + message);
							break;
						}
					}
				});
			}

			@Override
			public void onSwitchAccount()
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
					}

				});
			}

			@Override
			public void onSwitchAccount(SyAccount account)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						JSONObject rs = new JSONObject();
						try
						{
							rs.put("noLogin", 1);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}

				});
			}

		});
		SySdk.getInstance().init(mActivity);// 初始化
		SySdk.getInstance().onCreate();
		// Locks the activity to portrait after the SDK has been initialized with it.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
	}

	public void levelUp(RoleParams roleParams)
	{
		this.submitRoleData("roleUpLevel", roleParams);
	}

	/**
	 * Starts the channel login on the SDK main thread and swallows any exception from the call;
	 * the engine learns of a login only through onAuthResult.
	 */
	public void login()
	{
		Log.i(TAG, "LoginRequest Start!");
		SySdk.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					SyUser.getInstance().login();
				}
				catch(Exception e)
				{
				}
			}
		});
	}

	public void loginOut(RoleParams mRoleParams)
	{
		Log.i(TAG, "loginOut");
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Log.i(TAG, "LoginOut Start!");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	public void onConfigurationChanged(Configuration configuration)
	{
	}

	protected void onDestroy()
	{
		Log.i(TAG, "onDestroy~");

		SySdk.getInstance().onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		SySdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent)
	{
		SySdk.getInstance().onNewIntent(intent);
	}


	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		SySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Like onStart, onResume, onStop, onRestart and onDestroy, this only logs and forwards to the
	 * SySdk method of the same name.
	 */
	protected void onPause()
	{
		Log.i(TAG, "onPause~");

		SySdk.getInstance().onPause();
	}

	public void onRestart()
	{
		Log.i(TAG, "onRestart~");

		SySdk.getInstance().onRestart();
	}

	protected void onResume()
	{
		Log.i(TAG, "onResume~");

		SySdk.getInstance().onResume();
	}


	protected void onStart()
	{
		Log.i(TAG, "onStart~");

		SySdk.getInstance().onStart();
	}

	public void onStop()
	{
		Log.i(TAG, "onStop~");

		SySdk.getInstance().onStop();
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
	}

	/**
	 * The channel id is fetched asynchronously and sent as the payment extension. When it is
	 * empty, "yy_dravirel" is used. If fail is called, no payment starts.
	 */
	public void pay(RoleParams roleParams, boolean isCoinNumUsed)
	{
		try
		{
			ParseXml.getPlat(mActivity, new httpListener()
			{
				@Override
				public void success(String plat)
				{
					if(plat.equals(""))
					{
						plat = "yy_dravirel";
					}
					Log.i(TAG, "plat=" + plat);
					// Copied into a final local because the Runnable below can capture only
					// effectively final values, and plat itself is reassigned above.
					final String config_plat = plat;

					int balance = 0;
					String vip = "0";

					try
					{
						balance = roleParams.getCoinNum();
						vip = roleParams.getVip() + "";
					}
					catch(Exception e)
					{
					}

					// The double price is cast to int, which drops any fraction: 600.0 stays 600
					// and 99.9 becomes 99.
					final int price = (int)roleParams.getPrice();

					final String product_id = roleParams.getProductId();

					final String product_name = roleParams.getProductName();

					final String role_id = roleParams.getRoleId();
					final String role_name = roleParams.getRoleName();
					final int role_level = roleParams.getRoleLevel();
					// The int server id is sent as its decimal string, so 3 becomes "3".
					final String server_id = roleParams.getServerId() + "";
					final String server_name = roleParams.getServerName();

					final int coinNum = balance;
					final String vipLevel = vip;
					SySdk.getInstance().runOnMainThread(new Runnable()
					{// 支付
						@Override
						public void run()
						{
							PayParams payParams = new PayParams();
							// The quantity is fixed at 1 rather than taken from getBuyNum, and the
							// product name is also used as the description.
							payParams.setBuyNum(1);// 购买物品的数量
							payParams.setCoinNum(coinNum);
							payParams.setExtension(config_plat);
							payParams.setPrice(price);
							payParams.setProductId(product_id);
							payParams.setProductName(product_name);
							payParams.setProductDesc(product_name);
							payParams.setRoleId(role_id);
							payParams.setRoleLevel(role_level);
							payParams.setRoleName(role_name);
							payParams.setServerId(server_id);
							payParams.setServerName(server_name);
							payParams.setVip(vipLevel);
							SyPay.getInstance().pay(mActivity, payParams);
						}
					});
				}

				@Override	
				public void fail(String msg)
				{
				}
			});

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
