package com.peldetix.smsquick.yy.listener;

/**
 * 米大师支付接口回调
 * 
 */
public class MidasListener {
	/**
	 * 支付成功
	 * @param orderNum
	 *            订单号
	 */
	public void onSuccess(String orderNum) {
	}

	/**
	 * 支付失败
	 * @param code
	 *            错误码
	 * @param result
	 *            错误信息
	 */
	public void onFailure(String code, String result) {
	}

	/**
	 * 支付取消
	 */
	public void onCancel() {
	}

}
