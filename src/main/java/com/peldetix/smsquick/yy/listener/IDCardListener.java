package com.peldetix.smsquick.yy.listener;

import com.peldetix.smsquick.yy.bean.UserBean;

/**
 * 实名 接口回调
 * 
 */
public class IDCardListener {
	/**
	 * 实名成功
	 * @param userBean
	 *            贵平台返回的用户信息
	 */
	public void onSuccess(UserBean userBean) {
	}

	/**
	 * 实名失败
	 */
	public void onFailure() {
	}

	/**
	 * 实名取消
	 */
	public void onCancel() {
	}

}
