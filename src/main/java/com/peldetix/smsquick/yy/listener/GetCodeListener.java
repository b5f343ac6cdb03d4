package com.peldetix.smsquick.yy.listener;

/**
 * 获取验证码 接口回调
 */
public class GetCodeListener {
	/**
	 * 获取验证码 初始化成功
	 * @param result
	 */
	public void onSuccess(String result) {
	}

	/**
	 * 获取验证码 初始化失败
	 * @param code
	 *            错误码
	 * @param result
	 *            错误信息
	 */
	public void onFailure(String code, String result) {
	}

	/**
	 * 获取验证码 初始化取消
	 */
	public void onCancel() {
	}

}
