package com.peldetix.smsquick.yy.listener;

import com.peldetix.smsquick.yy.bean.UserBean;

/**
 * 登录接口回调
 * 
 */
public class LoginListener {
	/**
	 * 登录成功
	 *
	 * @param userBean  贵平台返回的用户信息
	 */
	public void onSuccess(UserBean userBean) {
	}

	/**
	 * 登录失败
	 */
	public void onFailure() {
	}

	/**
	 * 登录取消
	 */
	public void onCancel() {
	}
}
