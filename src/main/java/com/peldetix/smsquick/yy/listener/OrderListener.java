package com.peldetix.smsquick.yy.listener;

/**
 * 预定单 接口回调
 * 
 */
public class OrderListener {
	/**
	 * 请求预定单成功
	 * @param orderNum
	 *            预定单
	 */
	public void onSuccess(String orderNum) {
	}

	/**
	 * 请求预定单失败
	 * @param code
	 *            错误码
	 * @param result
	 *            错误信息
	 */
	public void onFailure(String code, String result) {
	}

	/**
	 * 请求预定单取消
	 */
	public void onCancel() {
	}

}
