/*
 * Sends a payment request and then opens the payment screen that matches the pay type. start()
 * calls doPay, which posts the request; onStart shows a progress dialog on mDialog and onFinish
 * dismisses it. On success the reply field needed by the pay type is copied into payinfo, and a
 * Message is sent to mHandler with what set to the pay type and the server "ret" value and payinfo
 * in its bundle. The no-argument Handler is bound to the Looper of the thread that created this
 * object, so the payment screens open on that thread. The ID card and FCM callbacks reuse mHandler
 * with marker values 98 and 97 in place of ret.
 */
package com.peldetix.smsquick.yy.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.peldetix.smsquick.yy.SyPayparam;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.dialog.BaseDialog;
import com.peldetix.smsquick.yy.dialog.IDCardDialog;
import com.peldetix.smsquick.yy.dialog.PayingDialog;
import com.peldetix.smsquick.yy.http.HttpListener;
import com.peldetix.smsquick.yy.http.HttpUtils;
import com.peldetix.smsquick.yy.listener.IDCardListener;
import com.peldetix.smsquick.yy.listener.PayListener;
import com.peldetix.smsquick.yy.manager.AlipayWebViewManager;
import com.peldetix.smsquick.yy.manager.WebViewManager;
import com.peldetix.smsquick.yy.pay.yinlian.UnionpayUtils;
import com.peldetix.smsquick.yy.util.Print;
import com.peldetix.smsquick.yy.util.ResourceUtils;
import com.peldetix.smsquick.yy.util.SharedPreferencesUtils;
import com.peldetix.smsquick.yy.util.Toasts;

import java.util.Map;

import org.json.JSONObject;

public class PayTask extends Activity implements BaseTask {

	private Context mContext;
	private String url;
	private Map<String, String> params;
	private PayListener payListener;
	private SyPayparam payinfo;
	/**
	 * onStart and onFinish both dereference this dialog, so it must be non-null.
	 */
	private BaseDialog mDialog;
	/**
	 * Set from payinfo on each successful reply and used as Message.what, which selects the case
	 * in mHandler's switch.
	 */
	private int paymentType = 0;
	private IDCardListener idcardListener;

	public PayTask(Context context, String url, Map<String, String> params, SyPayparam info, PayListener listener,
			BaseDialog mDialog) {
		this.mContext = context;
		this.url = url;
		this.params = params;
		this.payListener = listener;
		this.payinfo = info;
		this.mDialog = mDialog;
	}

	private void doPay() {
		HttpUtils.post(url, params, new HttpListener() {

			@Override
			public void onStart() {
				super.onStart();
				mDialog.buildProgressDialog(new PayingDialog(mDialog.getContext())).show();
			}

			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				JSONObject data = json.optJSONObject("data");

				if (data != null) {
					// handleMessage reads this back under "data": 1 shows the failure text, 98 and
					// 97 are taken as the ID card and FCM markers, and any other value leads to
					// the pay-type switch.
					final int ret = data.optInt("ret");
					paymentType = payinfo.getPayType();
					// Only types 3, 6 and 7 copy a reply field. Type 3 takes order_id for
					// UnionpayUtils, type 7 takes url for WebViewManager, and type 6 takes
					// rsa_result for AlipayWebViewManager.
					if (paymentType == 3) {
						payinfo.setOrderId(data.optString("order_id"));
					}
					if (paymentType == 7) {
						payinfo.setPayNotifyUrl(data.optString("url"));
					}
					if (paymentType == 6) {
						payinfo.setAlipayResult(data.optString("rsa_result"));
					}
					// Handing off through mHandler keeps the dialogs and web views off the HTTP
					// callback and on the handler's thread.
					Message message = new Message();
					message.what = paymentType;
					message.obj = json;
					Bundle bundle = new Bundle();
					bundle.putInt("data", ret);
					bundle.putSerializable("payinfo", payinfo);
					message.setData(bundle);
					mHandler.sendMessage(message);
				} else {
					onFailure("-1", "服务器异常");
				}
			}

			// No what is set, so it stays 0; the handler picks this message by the 98 in its
			// bundle before the switch is ever reached.
			public void onIDCard(String msg) {
				Log.i("SYSDK", "onIDCard start" + msg);
				Message message = new Message();
				message.getData().putString("idcardmsg", msg);
				message.getData().putInt("data", 98);
				mHandler.sendMessage(message);
			}

			// Handled the same way as onIDCard, but with marker 97 and the text stored under
			// "fcmmsg".
			public void onFCMLimit(String msg) {
				Log.i("SYSDK", "onFCMLimit start" + msg);
				Message message = new Message();
				message.getData().putString("fcmmsg", msg);
				message.getData().putInt("data", 97);
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "PayTask onFailure");
				super.onFailure(code, errorMsg);
				if (payListener != null) {
					payListener.onFailure();
				}
				// The toast uses the context captured at construction, which shows the server's
				// error text to the user.
				Toast.makeText(PayTask.this.mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "PayTask onExcetion");
				super.onExcetion(errorMsg);
				if (payListener != null) {
					payListener.onFailure();
				}
				Toast.makeText(PayTask.this.mContext, errorMsg, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "PayTask onFinish");
				super.onFinish();
				// Dismisses the progress dialog shown in onStart.
				mDialog.dismissProgressDialog();
			}

		});
	}

	@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// getInt returns 0 when "data" is absent. Example: a success with pay type 7 and ret 0
			// skips the first three branches and reaches case 7.
			int result = msg.getData().getInt("data");
			if (result == 1) { // 这是 失败提示
				Toasts.makeText(mContext,
						mContext.getResources().getString(ResourceUtils.getStringId(mContext, "com_dravirel_submit_FAIL__1")));
			} else if (result == 98) {
				String idcard = msg.getData().getString("idcardmsg");
				goToIDCardVerify(idcard);
			} else if (result == 97) {
				String fcmmsg = msg.getData().getString("fcmmsg");
				goToFCMVerify(fcmmsg);
			} else {
				// payinfo comes back from the bundle as a Serializable, so SyPayparam must be
				// serializable for this cast to succeed.
				SyPayparam payparam = (SyPayparam) msg.getData().getSerializable("payinfo");
				switch (msg.what) {

				case 3:
					// Cases 3, 6 and 7 cast mContext to Activity, so the task must be built with
					// an Activity context.
					UnionpayUtils.pay((Activity)mContext, payparam.getOrderId(), UnionpayUtils.MODE_PRODUCT);
					break;

				case 6:
					String zhifubaourl = "";
					try {
						// If rsa_result is empty or null, the web view is given "", the initial
						// value of zhifubaourl.
						if (payparam.getAlipayResult() != null && !payparam.getAlipayResult().equals("")) {
							zhifubaourl = payparam.getAlipayResult();
						}
						new AlipayWebViewManager((Activity) mContext, true).showWebView(zhifubaourl);
					} catch (Exception e) {
						Log.e("SYSDK", "e:" + e);
						Toast.makeText(mContext, "支付异常", Toast.LENGTH_SHORT).show();
					}
					break;
				case 7:
					String weixinzwxurl = "";
					try {
						if (payparam.getPayNotifyUrl() != null && !payparam.getPayNotifyUrl().equals("")) {
							// Appends the "&type=android" parameter; an empty url is passed
							// through unchanged as "".
							weixinzwxurl = payparam.getPayNotifyUrl() + "&type=android";
						}
						new WebViewManager((Activity) mContext, true).showWebView(weixinzwxurl);
					} catch (Exception e) {
						// Any exception from creating or showing the web view is turned into a
						// non-cancelable alert instead of the payment page.
						new AlertDialog.Builder(mContext).setTitle("支付提示").setCancelable(false)
								.setMessage("微信支付仅支持6.0.2 及以上版本，请将微信更新至最新版本")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dialog.cancel();
							}
						}).show();
					}
					break;
				default:
					// Pay types other than 3, 6 and 7 only print a message and open nothing.
					Print.out("未定义的储值方式");
				}
			}
		}

	};

	@Override
	public void start() {
		doPay();
	}

	private void goToIDCardVerify(String msg) {
		// Built on SYSDK.getContext() rather than mContext, so that context must be able to host a
		// dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(SYSDK.getContext());
		dialog.setTitle("温馨提示");

		dialog.setPositiveButton("前往认证", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button opens IDCardDialog with the saved UserName and the decrypted
				// Password from the default shared preferences, both falling back to "0".
				IDCardDialog idcarddialog = new IDCardDialog(mContext, idcardListener);
				SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				String UserName = mSharedPreferences.getString("UserName", "0");
				// ShanYanOpenLoginAuthTask stores "Password" through
				// SharedPreferencesUtils.encrypt, and this line reverses it.
				String Password = SharedPreferencesUtils.decrypt(mSharedPreferences.getString("Password", "0"), "0");
				UserBean userBean = new UserBean();
				userBean.setUserName(UserName);
				userBean.setPwd(Password);
				idcarddialog.show(userBean);
			}
		});
		// The negative button does nothing beyond the default dismissal, so the user can skip
		// verification.
		dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.setMessage(msg);
		// Non-cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.create().show();
	}

	private void goToFCMVerify(String msg) {

		// Shows the FCM message with a single acknowledgement button that takes no further action.
		AlertDialog.Builder dialog = new AlertDialog.Builder(SYSDK.getContext());
		dialog.setTitle("温馨提示");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.create().show();
	}

}
