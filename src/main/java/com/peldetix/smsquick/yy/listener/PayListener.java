package com.peldetix.smsquick.yy.listener;

/**
 * 支付接口回调
 *
 */
public class PayListener {
	/**
	 * 支付成功
	 */
	public void onSuccess() {
	}

	/**
	 * 支付失败
	 */
	public void onFailure() {
	}

	/**
	 * 支付取消
	 */
	public void onCancel() {
	}
}
