package com.peldetix.smsquick.yy.listener;

import com.peldetix.smsquick.yy.bean.UserBean;

/**
 * SDK初始化接口回调
 * 
 */
public class InitListener {
	/**
	 * 初始化成功
	 * @param userBean
	 *            贵平台返回的用户信息
	 */
	public void onSuccess(UserBean userBean) {
	}

	/**
	 * 初始化失败
	 */
	public void onFailure() {
	}

	/**
	 * 初始化取消
	 */
	public void onCancel() {
	}

}
