package com.peldetix.smsquick.yy.pay.yinlian;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 接入银联支付
 * 
 * 
 * 
 */
public class UnionpayUtils {
	/***
	 * 银联支付正式环境
	 */
	public static final String MODE_PRODUCT = "00";
	/**
	 * 银联支付测试环境
	 */
	public static final String MODE_TEST = "01";

	/**
	 * 银联支付
	 * @param activity
	 * @param tn
	 * @param mode
	 */
	public static void pay(Activity activity, String tn, String mode) {
		// Pass MODE_PRODUCT or MODE_TEST as mode; the two middle arguments are always null.
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}
}
