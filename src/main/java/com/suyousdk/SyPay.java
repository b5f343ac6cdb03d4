/*
 * Bridges the framework's pay call to SYSDK. PayParams are converted to an SyPayparam, and SYSDK's
 * success, failure or cancel callback is reported back through SDK.onPayResult with the product
 * id.
 */
package com.suyousdk;

import android.app.Activity;

import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.PayResult;
import com.dravirel.sdk.SDK;
import com.dravirel.sdk.log.SyLog;
import com.peldetix.smsquick.yy.SyPayparam;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.listener.PayListener;

import java.math.BigDecimal;

/**
 * 支付插件:把游戏的支付参数交给平台sdk
 */
public class SyPay {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static SyPay instance;

	public static SyPay getInstance() {
		if (instance == null) {
			instance = new SyPay();
		}
		return instance;
	}

	public void init() {
		SyLog.d("SDKDelegate", "SyPay init, payments go through SYSDK");
	}

	public void pay(Activity activity, final PayParams params) {
		// Each outcome is passed on as a PayResult carrying the original product id, so the game
		// can match it to its request.
		SYSDK.pay(toPayparam(params), new PayListener() {
			@Override
			public void onSuccess() {
				SDK.getInstance().onPayResult(new PayResult(PayResult.PAY_SUCCESS, params.getProductId()));
			}

			@Override
			public void onFailure() {
				SDK.getInstance().onPayResult(new PayResult(PayResult.PAY_FAIL, params.getProductId()));
			}

			@Override
			public void onCancel() {
				SDK.getInstance().onPayResult(new PayResult(PayResult.PAY_CANCEL, params.getProductId()));
			}
		});
	}

	/**
	 * 价格由分换算成元(600 -> "6.00")作为金额,渠道标识作为extra_info
	 */
	public static SyPayparam toPayparam(PayParams params) {
		SyPayparam payparam = new SyPayparam();
		// The price is taken as an unscaled value with scale 2, so 5 becomes "0.05"; toPlainString
		// keeps the result out of exponent notation.
		payparam.setMoney(BigDecimal.valueOf(params.getPrice(), 2).toPlainString());
		// The account name is the user id that SYSDK currently holds, not a field of PayParams.
		payparam.setAccname(SYSDK.getUserId());
		payparam.setRoleId(params.getRoleId());
		payparam.setRoleName(params.getRoleName());
		payparam.setLevel(String.valueOf(params.getRoleLevel()));
		payparam.setProductId(params.getProductId());
		payparam.setProductName(params.getProductName());
		payparam.setServerId(params.getServerId());
		payparam.setServerName(params.getServerName());
		payparam.setExtraInfo(params.getExtension());
		// The notify URL and cp id come from SDK settings rather than from the request.
		payparam.setNotifyUrl(SDK.getInstance().getNotifyUrl());
		payparam.setCpId(String.valueOf(SDK.getInstance().getAppID()));
		return payparam;
	}
}
