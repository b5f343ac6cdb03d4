/*
 * Drives one account dialog whose panels (welcome, password login, SMS login, register, password
 * change, password recovery) share a single layout. It switches panels by making one content panel
 * visible inside a titled menu container. The constructor inflates the layout, then initView binds
 * every widget and listener, reads the stored username and decrypted password to pick the opening
 * panel, and ends by calling initData to load the account history list. Submit listeners validate
 * their form, copy the username into Consts.LOGIN_USERNAME, then call a do* method that sends a
 * parameter map to a "v3/login?method=..." endpoint through a LoginTask or GetCodeTask. One shared
 * timer field holds the latest countdown, either auto-login or a code-resend lockout, and dismiss
 * cancels it.
 */
package com.peldetix.smsquick.yy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldetix.smsquick.yy.Consts;
import com.peldetix.smsquick.yy.H5WebViewActivity;
import com.peldetix.smsquick.yy.SyConfig;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.listener.GetCodeListener;
import com.peldetix.smsquick.yy.listener.LoginListener;
import com.peldetix.smsquick.yy.task.GetCodeTask;
import com.peldetix.smsquick.yy.task.LoginTask;
import com.peldetix.smsquick.yy.util.FormVerifyUtils;
import com.peldetix.smsquick.yy.util.ResourceUtils;
import com.peldetix.smsquick.yy.util.SharedPreferencesUtils;
import com.peldetix.smsquick.yy.util.StringUtils;
import com.peldetix.smsquick.yy.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainDialog extends BaseDialog implements Serializable {

	/**
	 * Log tag for most messages here; the panel-navigation listeners log under "SDKDelegate"
	 * instead.
	 */
	private static final String TAG = "SYSDK";
	private Button mMainRegistButton;// 注册
	private Button mMainOneKeyButton;// 一键登录
	private TextView mMainLoginText;
	private RelativeLayout mLoginLayout;
	private RelativeLayout mMenuLayout;
	private EditText mLoginUserName;
	private EditText mLoginPassword;
	private TextView mLoginEntry;
	private TextView mLoginSms;
	private TextView mLoginFind;
	private TextView mLoginRegister;
	private TextView mLoginMod;
	private ImageView mLoginExpand;// 这是展开账号列表的按钮
	private ImageView mLoginEye;
	private CheckBox mLoginRemeber;
	private ListView mLoginHistory;
	private Button mRegistGetCode;
	/**
	 * Default preferences of mContext; only cleanPassword writes to it, while the saved
	 * credentials are read through SYSDK.getShareInfo().
	 */
	private SharedPreferences mSharedPreferences;
	private TextView mMainMenuTitle;

	private ImageView mTitleIcon;
	private TextView mTitleText;
	private ImageButton mTitleClose;
	private LinearLayout mTitleContent;
	/**
	 * Holds only the most recently started CountDownTimer: the auto-login countdown from initView
	 * or a resend lockout from a get-code success. Starting a new one replaces the reference, so
	 * dismiss and the one-key button cancel only the referenced timer.
	 */
	private CountDownTimer timer;

	/**
	 * Saved account entries from the "userlist" store, each a map read through its "username" and
	 * "pwd" keys; filled by initData and searched by mLoginItemListener.
	 */
	private List<Map<String, String>> mHistoryUserNameList;
	/**
	 * Usernames only, in the same order as mHistoryUserNameList, so the ListView rows line up with
	 * the history entries.
	 */
	private List<String> mUserListData;
	private ArrayAdapter<String> mHistoryUserNameAdapter;

	private GetCodeListener mGetCodeListener;

	private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	/**
	 * Receives the outcome of every LoginTask started here, plus an onCancel when the back key
	 * closes the dialog; may be null, which the back-key handler checks.
	 */
	private LoginListener mLoginListener;

	/**
	 * Shows the password-login panel inside the menu container; unlike mMainOneKeyListener it
	 * leaves a running auto-login countdown alone.
	 */
	private View.OnClickListener mLoginButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mMainMenuTitle.setText("手机登录");
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Opens the registration panel; bound to the register links on the login and SMS panels.
	 */
	private View.OnClickListener mRegistButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mMainMenuTitle.setText("手机注册");
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Bound to the welcome panel's switch-account button. Cancelling the timer first stops the
	 * auto-login countdown, whose onFinish would otherwise click the login button with the stored
	 * credentials after the user chose to switch.
	 */
	private View.OnClickListener mMainOneKeyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != timer) {
				timer.cancel();
			}
			mMainMenuTitle.setText("手机登录");
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
		}

	};

	/**
	 * Requests a registration code with codetype "1" for the typed phone; an empty field stops
	 * with a toast before any request is made.
	 */
	private View.OnClickListener mRegistGetCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String phone = mRegistUserName.getText().toString().trim();
			if (phone.equals("")) {
				Toast toast = Toast.makeText(mContext, "请您输入手机号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// The anonymous listener receives the request outcome; on success it starts the resend
			// countdown on mRegistGetCode.
			doGetCode("1", phone, new GetCodeListener() {

				@Override
				public void onCancel() {
					super.onCancel();
					Log.i(TAG, "getcode onCancel");
				}

				@Override
				public void onFailure(String code, String errorMsg) {
					super.onFailure(code, errorMsg);
					Log.i(TAG, "getcode onFailure:" + code);

					// Failure code "101" is the one case routed to goSmsLoginDialog, which offers
					// to carry the same phone number to the SMS-login panel; every other code just
					// toasts errorMsg.
					if (code.equals("101")) {
						goSmsLoginDialog(errorMsg);
					} else {
						Toast toast = Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					Toast toast = Toast.makeText(mContext, result, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// The (int) cast binds to millisUntilFinished before the division. With a
					// configured value of 60 the timer runs 61050 ms: the first tick sees about
					// 61050, so (int)61050/1000 - 1 = 60 is shown, and the last tick near 1050 ms
					// shows 0. The extra 1050 ms makes the label start at the configured seconds
					// and reach 0 before onFinish re-enables the button.
					timer = new CountDownTimer(SyConfig.draviRelGetCodetimer * 1000 + 1050, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							// The button stays disabled for the whole countdown, so no second code
							// can be requested from this panel until onFinish.
							mRegistGetCode.setEnabled(false);
							mRegistGetCode.setText("已发送(" + ((int) millisUntilFinished / 1000 - 1) + ")");

						}

						@Override
						public void onFinish() {
							mRegistGetCode.setEnabled(true);
							mRegistGetCode.setText("重新获取验证码");
						}
					}.start();
				}
			});

		}
	};
	/**
	 * Same flow as the registration code button but with codetype "2". It reads the SMS panel's
	 * phone and locks mSmsGetCode, and failures only toast, with no "101" branch.
	 */
	private View.OnClickListener mSmsGetCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String phone = mSmsAccount.getText().toString().trim();
			if (phone.equals("")) {
				Toast toast = Toast.makeText(mContext, "请您输入手机号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			doGetCode("2", phone, new GetCodeListener() {

				@Override
				public void onCancel() {
					super.onCancel();
					Log.i(TAG, "getcode onCancel");
				}

				@Override
				public void onFailure(String code, String errorMsg) {
					super.onFailure(code, errorMsg);
					Log.i(TAG, "getcode onFailure");
					Toast toast = Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					Toast toast = Toast.makeText(mContext, result, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					timer = new CountDownTimer(SyConfig.draviRelGetCodetimer * 1000 + 1050, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							mSmsGetCode.setEnabled(false);
							mSmsGetCode.setText("已发送(" + ((int) millisUntilFinished / 1000 - 1) + ")");

						}

						@Override
						public void onFinish() {
							mSmsGetCode.setEnabled(true);
							mSmsGetCode.setText("重新获取验证码");
						}
					}.start();
				}
			});

		}
	};
	/**
	 * Codetype "3" for the recovery panel; the phone is read from mFindAccount, the same field
	 * that mFindEntryListener validates as a username.
	 */
	private View.OnClickListener mFindGetCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String phone = mFindAccount.getText().toString().trim();
			if (phone.equals("")) {
				Toast toast = Toast.makeText(mContext, "请您输入手机号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			doGetCode("3", phone, new GetCodeListener() {

				@Override
				public void onCancel() {
					super.onCancel();
					Log.i(TAG, "getcode onCancel");
				}

				@Override
				public void onFailure(String code, String errorMsg) {
					super.onFailure(code, errorMsg);
					Log.i(TAG, "getcode onFailure");
					Toast toast = Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					Toast toast = Toast.makeText(mContext, result, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					timer = new CountDownTimer(SyConfig.draviRelGetCodetimer * 1000 + 1050, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							mFindGetCode.setEnabled(false);
							mFindGetCode.setText("已发送(" + ((int) millisUntilFinished / 1000 - 1) + ")");

						}

						@Override
						public void onFinish() {
							mFindGetCode.setEnabled(true);
							mFindGetCode.setText("重新获取验证码");
						}
					}.start();
				}
			});

		}
	};
	private Button mSmsGetCode;
	private EditText mRegistCode;
	private EditText mRegistUserName;
	private EditText mRegistPassword;
	private CheckBox mRegistAgreenment;
	private TextView mRegistProtect;
	private Button mRegistEntry;
	private ImageView mRegisterEye;
	private TextView mRegisterSms;
	private TextView mRegisterLogin;
	private RelativeLayout mFindLayout;
	private RelativeLayout mSmsLayout;
	private RelativeLayout mMotifyLayout;
	private ImageView mMotifyEye;
	private EditText mModAccount;
	private EditText mModPwd;
	private EditText mMotifyOriginalPassword;
	private EditText mMotifyPassword;
	private EditText mSmsAccount;
	private EditText mSmsCode;
	private TextView mSmsRegister;
	private TextView mSmsLogin;
	private EditText mFindAccount;
	private EditText mFindPassword;
	private EditText mFindCode;
	private EditText mFindPhone;
	private EditText mFindAuthcode;
	private RelativeLayout mMainLayout;
	private Button mMotifyEntry;// 修改密码
	private Button mSmsEntry;
	private Button mFindEntry;
	private Button mModBack;// 修改密码返回按钮
	private Button mSmsBack;
	private Button mFindBack;
	private ImageView mMotifyNewEye;
	private ImageView mFindEye;
	private Button mFindCheckPhone;
	private Button mFindGetCode;
	private ImageView mRegRefresh;
	private Button mRegistOnkey;

	/**
	 * Runs on a manual tap and also from the auto-login countdown's onFinish via performClick, so
	 * the stored credentials placed in the fields by initView pass through these same checks.
	 */
	private View.OnClickListener mLoginEntryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Username and password are taken as typed here, without the trim the other forms
			// apply.
			String username = mLoginUserName.getText().toString();
			String password = mLoginPassword.getText().toString();

			if (!FormVerifyUtils.checkUserName(username)) {
				Toast toast = Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			if (!FormVerifyUtils.checkPassword(password)) {
				Toast toast = Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Consts.LOGIN_USERNAME is set only after validation passes, just before the request;
			// every submit listener keeps this order.
			Consts.LOGIN_USERNAME = username;
			doLogin(username, password);
		}
	};
	/**
	 * Shows the SMS-login panel; also bound to the register panel's SMS link.
	 */
	private View.OnClickListener mLoginSmsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "点击短信登录文本");
			mMainMenuTitle.setText("短信登录");
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.VISIBLE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
		}
	};

	private View.OnClickListener mLoginFindListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "点击找回密码");
			mMainMenuTitle.setText("密码找回");
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.VISIBLE);
			mRegistLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Opens the password-change panel, prefilled with the login panel's username and password.
	 */
	private View.OnClickListener mLoginModListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "点击修改密码文本");
			mMainMenuTitle.setText("修改密码");
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.VISIBLE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			// mModPwd and mMotifyOriginalPassword are looked up with the same view id, so the
			// login password copied here appears in the field that mMotifyEntryListener reads as
			// the old password.
			mModAccount.setText(mLoginUserName.getText().toString().trim());
			mModPwd.setText(mLoginPassword.getText().toString().trim());
		}
	};
	private View.OnClickListener mMotifyEntryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "点击确认修改密码按钮");
			String username = mModAccount.getText().toString().trim();
			if (!FormVerifyUtils.checkUserName(username)) {
				Toast toast = Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			// Both the old and the new password must pass the password check; the username comes
			// from the change panel, not from the login panel.
			String originalPasswd = mMotifyOriginalPassword.getText().toString().trim();
			String newPasswd = mMotifyPassword.getText().toString().trim();
			if (!FormVerifyUtils.checkPassword(originalPasswd) || !FormVerifyUtils.checkPassword(newPasswd)) {
				Toast toast = Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			Consts.LOGIN_USERNAME = username;
			doMod(username, originalPasswd, newPasswd);
		}
	};
	private View.OnClickListener mSmsEntryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "短信,点击登录按钮");
			String username = mSmsAccount.getText().toString().trim();
			// Only a non-empty phone and code are required; the phone is then sent as the username
			// parameter of doSms.
			if (username.equals("")) {
				Toast toast = Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			String code = mSmsCode.getText().toString().trim();
			if (code.equals("")) {
				Toast toast = Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			Consts.LOGIN_USERNAME = username;
			doSms(username, code);
		}
	};
	private View.OnClickListener mFindEntryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "找回密码,点击找回按钮");
			String username = mFindAccount.getText().toString().trim();
			// Username and password formats are checked; the code field is passed on after
			// trimming, with no check of its own.
			if (!FormVerifyUtils.checkUserName(username)) {
				Toast toast = Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			String password = mFindPassword.getText().toString().trim();
			if (!FormVerifyUtils.checkPassword(password)) {
				Toast toast = Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			String code = mFindCode.getText().toString().trim();
			Consts.LOGIN_USERNAME = username;
			doFind(username, password, code);
		}
	};
	/**
	 * Returns from password change to the password-login panel and restores its title.
	 */
	private View.OnClickListener mMotifyBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "修改密码界面点击返回");
			mMainMenuTitle.setText("手机登录");
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Returns to the password-login panel without resetting the title text.
	 */
	private View.OnClickListener mSmsBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "短信登录界面点击返回");
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Returns from recovery to password login and restores the title.
	 */
	private View.OnClickListener mFindBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "找回密码，点击返回");
			mMainMenuTitle.setText("手机登录");
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Clears the registration phone field; the visibility of this clear button is driven by the
	 * TextWatcher on mRegistUserName.
	 */
	private View.OnClickListener mRegRefreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mRegistUserName.setText("");
		}
	};
	/**
	 * Toggles the history list and swaps the arrow drawable so the icon matches: the expand icon
	 * while the list is hidden, the collapse icon while it is shown.
	 */
	private View.OnClickListener mLoginExpandListener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			if (mLoginHistory.getVisibility() == View.VISIBLE) {
				mLoginHistory.setVisibility(View.GONE);
				mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_expand_large_holo_light"));
			} else {
				mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_collapse_large_holo_light"));
				mLoginHistory.setVisibility(View.VISIBLE);
			}
		}
	};
	private AdapterView.OnItemClickListener mLoginItemListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The adapter holds plain username strings, so the row item is the username itself;
			// its password is then looked up in mHistoryUserNameList.
			String userName = (String) parent.getItemAtPosition(position);
			// Stays empty when no history entry matches, which clears the password field.
			String pwd = "";
			for (int i = 0; i < mHistoryUserNameList.size(); i++) {
				if (userName == mHistoryUserNameList.get(i).get("username")) {
					pwd = mHistoryUserNameList.get(i).get("pwd");
					break;
				}
			}
			Log.i(TAG, "OnItemClickListener" + userName);
			mLoginUserName.setText(userName);
			mLoginPassword.setText(pwd);
			// Closing the list here mirrors the collapse branch of mLoginExpandListener, keeping
			// the arrow icon and the list in step.
			mLoginHistory.setVisibility(View.GONE);
			mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_expand_large_holo_light"));
		}

	};
	private RelativeLayout mRegistLayout;
	private View.OnClickListener mFindCheckPhoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
		}
	};
	/**
	 * Shows the password-login panel; bound to the login links on the SMS and register panels.
	 */
	private View.OnClickListener mRegistOnkeyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mMainMenuTitle.setText("手机登录");
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
		}
	};
	/**
	 * Checks run in this order: username rule, password length rule, letters and digits only,
	 * non-empty code, agreement ticked. The first failure toasts and stops.
	 */
	private View.OnClickListener mRegistEntryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String username = mRegistUserName.getText().toString().trim();
			String password = mRegistPassword.getText().toString().trim();
			String code = mRegistCode.getText().toString().trim();
			if (!FormVerifyUtils.checkUserName(username)) {
				Toast toast = Toast.makeText(mContext, "请您输入正确的手机号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if (!FormVerifyUtils.checkPassword(password)) {
				Toast toast = Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// matches() tests the whole password, so "abc123" passes while "abc_12" or "abc 12"
			// fails, even when checkPassword accepted it.
			Pattern pattern = Pattern.compile("[A-Za-z0-9]+");
			Matcher matcher = pattern.matcher(password);
			if (!matcher.matches()) {
				Toast toast = Toast.makeText(mContext, "密码只能由数字或字母组成", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if (code.equals("")) {
				Toast toast = Toast.makeText(mContext, "请您输入正确的验证码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if (!mRegistAgreenment.isChecked()) {
				Toast toast = Toast.makeText(mContext, "必须接受用户协议", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			Consts.LOGIN_USERNAME = username;
			// Registration from this form always calls doReg with isQuickLogin true, so
			// "isquicklogin" is sent as "1".
			doReg(username, password, true, code);
		}
	};
	/**
	 * Opens the user agreement page in H5WebViewActivity, passing url, query prefix, url_type and
	 * title as extras.
	 */
	private View.OnClickListener mRegistProtectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(mContext, H5WebViewActivity.class);
			intent.putExtra("url", SyConfig.draviRelRequestUrl + "protect/index.html");
			intent.putExtra("params", "?");
			intent.putExtra("url_type", 5);
			intent.putExtra("title", "用户协议");
			// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context
			// that is not an Activity, which mContext may be.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}
	};

	/**
	 * 随机生成注册账号(1位字母+10位数字)和6位数字密码
	 */
	private void setRegRandom() {
		// The leading "" forces string concatenation of the two Utils.getRandom results.
		String accname = "" + Utils.getRandom("string", 1) + Utils.getRandom("int", 10);

		String pwd = Utils.getRandom("int", 6);

		mRegistUserName.setText(accname);
		mRegistPassword.setText(pwd);
		// The code field receives the same six-digit value as the password.
		mRegistCode.setText(pwd);

	}

	/**
	 * The listener passed in becomes mLoginListener, which receives all login results and back-key
	 * cancels.
	 */
	public MainDialog(Context context, LoginListener listener) {
		super(context);
		// The layout must be set before initView, because every findViewById there resolves
		// against it; mContext is already usable here after super(context).
		setContentView(ResourceUtils.getLayoutId(mContext, "dravirel_sdk_dialog_main"));
		mLoginListener = listener;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Back closes the dialog and reports a cancel; returning true consumes the key, so the
		// default cancel handling does not also run.
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					MainDialog.this.dismiss();
					if (mLoginListener != null) {
						mLoginListener.onCancel();

					}
					return true;
				}
				return false;
			}
		});
		// initView runs after the listener and preferences fields are set, so handlers bound there
		// see them.
		initView();
	}

	/**
	 * 初始化View视图中的内建小部件
	 */
	private void initView() {

		// Each view id is resolved by name at run time through ResourceUtils.getId.
		mTitleIcon = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_title_icon"));
		mTitleText = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_title_text"));
		mTitleClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "dravirel_main_title_close"));

		mMainOneKeyButton = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_onekey"));
		mMainLoginText = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_tips_text"));
		mRegistGetCode = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_regist_getcode"));

		mTitleClose.setOnClickListener(mTitleCloseListener);

		mLoginLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_layout"));
		mMenuLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "dravirel_main_menu_layout"));
		mLoginUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_username"));
		mLoginExpand = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_expand"));
		mRegRefresh = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_reg_refresh"));
		mLoginPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_password"));
		mLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_entry"));
		mLoginSms = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_sms"));
		mLoginRegister = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_register"));
		mLoginRegister.setOnClickListener(mRegistButtonListener);
		mLoginFind = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_find"));
		mLoginMod = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_mod"));
		mLoginRemeber = (CheckBox) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_remember"));

		mLoginHistory = (ListView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_userlist"));
		mModAccount = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_motify_account"));

		mModPwd = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_original_password"));
		mMotifyOriginalPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_original_password"));
		mMotifyPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_new_password"));
		mSmsAccount = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_sms_account"));
		mSmsCode = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_sms_code"));

		mSmsGetCode = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_sms_getcode"));
		mSmsRegister = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_sms_register"));
		mSmsRegister.setOnClickListener(mRegistButtonListener);

		mSmsLogin = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_sms_login"));
		mSmsLogin.setOnClickListener(mRegistOnkeyListener);

		mFindAccount = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_find_account"));
		mFindPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_find_password"));
		mFindCode = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_find_code"));
		mFindGetCode = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_find_getcode"));

		mLoginEntry.setOnClickListener(mLoginEntryListener);
		mLoginSms.setOnClickListener(mLoginSmsListener);
		mLoginFind.setOnClickListener(mLoginFindListener);
		mLoginMod.setOnClickListener(mLoginModListener);
		mLoginExpand.setOnClickListener(mLoginExpandListener);
		mLoginHistory.setOnItemClickListener(mLoginItemListener);
		mRegRefresh.setOnClickListener(mRegRefreshListener);
		mMainOneKeyButton.setOnClickListener(mMainOneKeyListener);
		mRegistGetCode.setOnClickListener(mRegistGetCodeListener);

		mSmsGetCode.setOnClickListener(mSmsGetCodeListener);
		mFindGetCode.setOnClickListener(mFindGetCodeListener);

		mMainMenuTitle = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_menu_title"));
		mRegistLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "dravirel_main_regist_layout"));
		mRegistUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_regist_username"));
		mRegistPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_regist_password"));
		mRegistCode = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_regist_code"));
		mRegistAgreenment = (CheckBox) findViewById(ResourceUtils.getId(mContext, "dravirel_main_regist_agreement"));
		mRegistProtect = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_regist_protect"));
		mRegistEntry = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_regist_entry"));
		mRegisterSms = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_register_sms"));
		mRegisterSms.setOnClickListener(mLoginSmsListener);
		mRegisterLogin = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_register_login"));
		mRegisterLogin.setOnClickListener(mRegistOnkeyListener);
		// Both values default to "0", which the code treats as nothing stored; the password is
		// passed through SharedPreferencesUtils.decrypt before that comparison.
		String UserName = SYSDK.getShareInfo().getStringData("UserName", "0");
		String Password = SharedPreferencesUtils.decrypt(SYSDK.getShareInfo().getStringData("Password", "0"), "0");
		if (!UserName.equals("0"))
			mLoginUserName.setText(UserName);
		if (!Password.equals("0"))
			mLoginPassword.setText(Password);
		// The panel layouts found below must exist before the opening-panel choice at the end of
		// this method, which sets their visibility.
		mMainLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "dravirel_main_layout"));
		mMotifyEntry = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_modify_entry"));
		mSmsEntry = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_sms_entry"));
		mFindEntry = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_find_entry"));
		mModBack = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_mod_back"));
		mFindBack = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_find_back"));
		mModBack.setOnClickListener(mMotifyBackListener);
		mFindBack.setOnClickListener(mFindBackListener);

		mMotifyLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "dravirel_main_motify_layout"));
		mSmsLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "dravirel_main_sms_layout"));
		mFindLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "dravirel_main_find_layout"));

		// 注册界面点击事件
		mRegistEntry.setOnClickListener(mRegistEntryListener);
		// 注册界面协议点击跳转
		mRegistProtect.setOnClickListener(mRegistProtectListener);
		mMotifyEntry.setOnClickListener(mMotifyEntryListener);
		mSmsEntry.setOnClickListener(mSmsEntryListener);
		mFindEntry.setOnClickListener(mFindEntryListener);

		mLoginEye = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_login_eye"));
		mRegisterEye = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_register_eye"));
		mMotifyEye = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_motify_eye"));
		mMotifyNewEye = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_motify_new_eye"));
		mFindEye = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_find_eye"));
		// Each eye icon toggles one password field between hidden and plain text. It compares the
		// input type with exactly TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, so any other
		// type falls to the else branch and becomes hidden on the first tap.
		mLoginEye.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (mLoginPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					mLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					// setInputType can move the cursor, so it is put back at the end of the text.
					mLoginPassword.setSelection(mLoginPassword.length());
					mLoginEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_open"));
				} else {
					mLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mLoginPassword.setSelection(mLoginPassword.length());// 重新定位光标
					mLoginEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_close"));
				}
			}
		});
		mRegisterEye.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (mRegistPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					mRegistPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					mRegistPassword.setSelection(mRegistPassword.length());
					mRegisterEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_open"));
				} else {
					mRegistPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mRegistPassword.setSelection(mRegistPassword.length());// 重新定位光标;
					mRegisterEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_close"));
				}
			}
		});
		// This toggle acts on mModPwd, which shares its view id with mMotifyOriginalPassword, so
		// it shows or hides the old-password field.
		mMotifyEye.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (mModPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					mModPwd.setInputType(InputType.TYPE_CLASS_TEXT);
					mModPwd.setSelection(mModPwd.length());
					mMotifyEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_open"));
				} else {
					mModPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mModPwd.setSelection(mModPwd.length());// 重新定位光标
					mMotifyEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_close"));
				}
			}
		});
		mMotifyNewEye.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (mMotifyPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					mMotifyPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					mMotifyPassword.setSelection(mMotifyPassword.length());
					mMotifyNewEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_open"));
				} else {
					mMotifyPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mMotifyPassword.setSelection(mMotifyPassword.length());// 重新定位光标
					mMotifyNewEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_close"));
				}
			}
		});
		mFindEye.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (mFindPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					mFindPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					mFindPassword.setSelection(mFindPassword.length());
					mFindEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_open"));
				} else {
					mFindPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mFindPassword.setSelection(mFindPassword.length());// 重新定位光标
					mFindEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_close"));
				}
			}
		});
		// Shows the clear button while characters are being inserted into the registration phone
		// field.
		mRegistUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入文字中的状态，count是输入字符数
				Log.e(TAG, "输入文字中的状态，count是输入字符数");
				// count is the number of characters inserted by this change, not the field length.
				// Typing one digit gives count 1 and shows the button; a backspace gives count 0
				// and hides it even if text remains.
				if (count > 0) {
					mRegRefresh.setVisibility(View.VISIBLE);
				} else {
					mRegRefresh.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 输入文本之前的状态
				Log.e(TAG, "输入文本之前的状态");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入文字后的状态
				Log.e(TAG, "输入文字后的状态");
			}

		});

		// With no stored username, registration opens. With a username and a password, the welcome
		// panel opens with an auto-login countdown. With a username but no password, password
		// login opens with the name prefilled.
		if (UserName.equals("0")) {
			Log.e(TAG, "username equals 0");
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mSmsLayout.setVisibility(View.GONE);
			mFindLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.VISIBLE);

		} else {
			if (!UserName.equals("0") && !Password.equals("0")) {
				Log.e(TAG, "username equals !=0");
				mMainLoginText.setText("欢迎您回来," + UserName);
				mMainLayout.setVisibility(View.VISIBLE);
				mMenuLayout.setVisibility(View.GONE);
				mLoginLayout.setVisibility(View.GONE);
				mMotifyLayout.setVisibility(View.GONE);
				mSmsLayout.setVisibility(View.GONE);
				mFindLayout.setVisibility(View.GONE);
				mRegistLayout.setVisibility(View.GONE);

				// With a configured value of 3 the timer runs 3500 ms, and ticks near 3500, 2500
				// and 1500 show 3, 2 and 1. The extra 500 ms keeps integer division from showing
				// one less than the configured seconds on the first tick.
				timer = new CountDownTimer(SyConfig.draviRelAutoLogintimer * 1000 + 500, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						Log.i(TAG, "millisUntilFinished:" + (int) millisUntilFinished / 1000 + "," + millisUntilFinished);
						mMainOneKeyButton.setText("切换账号(" + (int) millisUntilFinished / 1000 + ")");

					}

					@Override
					public void onFinish() {
						mMainOneKeyButton.setText("切换账号");
						// When the countdown ends, the login button is clicked in code, so
						// auto-login uses the same validation and request path as a manual tap.
						mLoginEntry.performClick();

					}
				}.start();
			} else {
				Log.e(TAG, "username equals ==0");
				mMainMenuTitle.setText("手机登录");
				mMainLayout.setVisibility(View.GONE);
				mMenuLayout.setVisibility(View.VISIBLE);
				mLoginLayout.setVisibility(View.VISIBLE);
				mMotifyLayout.setVisibility(View.GONE);
				mSmsLayout.setVisibility(View.GONE);
				mFindLayout.setVisibility(View.GONE);
				mRegistLayout.setVisibility(View.GONE);

			}
		}
		// initData runs last, after mLoginExpand, mLoginHistory and mLoginUserName have been
		// found.
		initData();

	}

	// 加载历史账号列表
	private void initData() {
		mUserListData = new ArrayList<String>();
		// With an empty list, the expand icon is hidden and no adapter or username watcher is
		// installed.
		mHistoryUserNameList = SYSDK.getShareInfo().getListData("userlist", "0");
		if (mHistoryUserNameList.size() > 0) {
			mLoginExpand.setVisibility(View.VISIBLE);
			for (int i = 0; i < mHistoryUserNameList.size(); i++) {
				Log.i(TAG, mHistoryUserNameList.get(i).get("username"));
				mUserListData.add(mHistoryUserNameList.get(i).get("username"));
			}
			Log.i(TAG, mUserListData.toString());
			mHistoryUserNameAdapter = new ArrayAdapter<String>(mContext, ResourceUtils.getLayoutId(mContext, "dravirel_adapter_account_choose_item"), mUserListData);
			// Clears the password whenever the username field is emptied, so a password filled
			// from history is not left paired with no name.
			mLoginUserName.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.i(TAG, "afterTextChanged" + s.toString());
					// The check runs on the full text after every edit, so deleting the last
					// character of the username clears the password.
					if (StringUtils.isEmpty(s.toString()))
						mLoginPassword.setText("");
				}
			});
			mLoginHistory.setAdapter(mHistoryUserNameAdapter);
		} else {
			mLoginExpand.setVisibility(View.GONE);
		}

	}

	/**
	 * 弹窗显示
	 *
	 * @param autoLogin 是否执行自动登录
	 */
	@SuppressWarnings("deprecation")
	public void show(boolean autoLogin) {
		// Shows the dialog; any auto-login countdown was already started by initView during
		// construction.
		super.show();

	}

	/**
	 * 绑定账号
	 *
	 * @param username 用户名
	 */
	public void bingAccount(String username) {
		// Sends a registration request with the fixed password "bindAccount", an empty code and
		// isQuickLogin true.
		doReg(username, "bindAccount", true, "");
	}

	/**
	 * 注册
	 *
	 * @param username     用户名
	 * @param password     密码
	 * @param isQuickLogin 是否快速登录
	 * @param code         验证码
	 */
	private void doReg(String username, String password, boolean isQuickLogin, String code) {
		// isQuickLogin maps to "1" or "0" in the "isquicklogin" parameter and is also passed to
		// LoginTask itself.
		String quicklogin = "0";
		if (isQuickLogin) {
			quicklogin = "1";
		}

		Map<String, String> params = new HashMap<String, String>();
		// For this method the username goes out under the "phone" key, while login, change and
		// recovery send "username".
		params.put("phone", username);
		params.put("pwd", password);
		params.put("code", code);
		params.put("isquicklogin", quicklogin);
		String apiUrl = SyConfig.draviRelRequestUrl + "v3/login?method=reg";
		// The task receives this dialog as well as mLoginListener; start() is called right after
		// construction.
		LoginTask task = new LoginTask(mContext, isQuickLogin, apiUrl, params, mLoginListener, this);
		task.start();
	}

	/**
	 * 登录
	 */
	private void doLogin(String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		String apiUrl = SyConfig.draviRelRequestUrl + "v3/login?method=login";
		params.put("username", username);
		params.put("pwd", password);
		// "phone" is always sent as the constant "1" for password login.
		params.put("phone", "1");
		LoginTask task = new LoginTask(mContext, false, apiUrl, params, mLoginListener, this);
		task.start();
	}

	/**
	 * 修改密码
	 */
	private void doMod(String username, String password, String newPasswd) {
		Map<String, String> params = new HashMap<String, String>();
		// The old and new passwords go as "oldpwd" and "newpwd", alongside the username.
		String apiUrl = SyConfig.draviRelRequestUrl + "v3/login?method=editpwd";
		params.put("username", username);
		params.put("oldpwd", password);
		params.put("newpwd", newPasswd);
		LoginTask task = new LoginTask(mContext, false, apiUrl, params, mLoginListener, this);
		task.start();
	}

	/**
	 * 获取验证码
	 */
	private void doGetCode(String codetype, String phone, GetCodeListener listener) {
		// codetype is "1", "2" or "3" from the register, SMS and recovery panels; results go to
		// the listener given by the caller, not to mLoginListener.
		String apiUrl = SyConfig.draviRelRequestUrl + "v3/login?method=getcode";
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("codetype", codetype);
		GetCodeTask task = new GetCodeTask(mContext, apiUrl, params, listener);
		task.start();
	}

	/**
	 * 短信登录
	 */
	private void doSms(String username, String code) {
		Map<String, String> params = new HashMap<String, String>();
		// The SMS panel's phone is sent as "username" together with the typed code.
		String apiUrl = SyConfig.draviRelRequestUrl + "v3/login?method=loginsms";
		params.put("username", username);
		params.put("code", code);
		LoginTask task = new LoginTask(mContext, false, apiUrl, params, mLoginListener, this);
		task.start();
	}

	/**
	 * 重置密码
	 */
	private void doFind(String username, String password, String code) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the new password as "pwd" together with the recovery code.
		String apiUrl = SyConfig.draviRelRequestUrl + "v3/login?method=findpwd";
		params.put("username", username);
		params.put("pwd", password);
		params.put("code", code);
		LoginTask task = new LoginTask(mContext, false, apiUrl, params, mLoginListener, this);
		task.start();
	}

	/**
	 * 未勾选记住密码时清除保存的密码
	 */
	public void cleanPassword() {
		// Runs only when the remember box is unchecked. It writes "0" as the password, the same
		// value initView treats as nothing stored, and commits synchronously.
		Log.i("SDKDelegate", "cleanPassword:" + mLoginRemeber.isChecked());
		if (!mLoginRemeber.isChecked()) {
			Log.i("SDKDelegate", "cleanPassword1:" + mLoginRemeber.isChecked());
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putString("Password", "0");
			mEditor.commit();
		}
	}

	/**
	 * Forces the registration password to plain text and sets the open-eye icon, so the eye
	 * toggle's next tap hides it again.
	 */
	@SuppressWarnings("deprecation")
	public void displayPassword() {
		Log.i("SDKDelegate", "displayPassword:1");
		mRegistPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		mRegisterEye.setImageResource(ResourceUtils.getDrawableId(mContext, "dravirel_icon_eye_open"));

	}

	/**
	 * Builds a non-cancelable prompt, so the user must pick a button. Confirming moves the phone
	 * typed on the registration panel into the SMS panel and focuses the code field; cancelling
	 * only closes the prompt.
	 */
	private void goSmsLoginDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("温馨提示");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("SDKDelegate", "点击短信登录文本");
				mMainMenuTitle.setText("短信登录");
				mMainLayout.setVisibility(View.GONE);
				mLoginLayout.setVisibility(View.GONE);
				mMotifyLayout.setVisibility(View.GONE);
				mSmsLayout.setVisibility(View.VISIBLE);
				mFindLayout.setVisibility(View.GONE);
				mRegistLayout.setVisibility(View.GONE);
				mMenuLayout.setVisibility(View.VISIBLE);

				mSmsAccount.setText(mRegistUserName.getText().toString().trim());
				mSmsCode.requestFocus();

			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/**
	 * Cancelling the timer first keeps a pending onFinish from clicking the login button or
	 * updating a code button after the dialog has closed.
	 */
	@Override
	public void dismiss() {
		if (null != timer) {
			timer.cancel();
		}
		super.dismiss();
	}

	/**
	 * -----------------------functions to hide softInputwindow-----------------
	 * -
	 */

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and the event is always passed on to super, so the touched
		// view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				// v is non-null here, because isShouldHideInput returns true only for a non-null
				// EditText.
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	 *
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Compares the focused EditText's window position with the touch point. A field at left
		// 40, top 200, 300 wide and 50 high spans x 40–340 and y 200–250: a touch at (100, 220)
		// keeps the keyboard, one at (100, 300) hides it. The strict comparisons treat a touch
		// exactly on the border as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// When nothing is focused, or the focus is not an EditText, the keyboard is left as it is.
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 *
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// getWindowToken returns null for a view not attached to a window, in which case nothing
		// is attempted.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
