package com.peldetix.smsquick.yy.interfac;

/**
 * 支付成功回调接口
 */
public interface PaySuccessInterface {
	/**
	 * 支付成功回调接口
	 */
	void PaySuccessCallBack();
}
