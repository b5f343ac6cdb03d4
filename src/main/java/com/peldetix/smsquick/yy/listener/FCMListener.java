package com.peldetix.smsquick.yy.listener;

/**
 * 获取防沉迷信息 接口回调
 */
public class FCMListener {
	/**
	 * 获取防沉迷信息成功
	 * @param result
	 */
	public void onSuccess(String result) {
	}

	/**
	 * 获取防沉迷信息失败
	 * @param code
	 *            错误码
	 * @param result
	 *            错误信息
	 */
	public void onFailure(String code, String result) {
	}

	/**
	 * 获取防沉迷信息取消
	 */
	public void onCancel() {
	}

}
