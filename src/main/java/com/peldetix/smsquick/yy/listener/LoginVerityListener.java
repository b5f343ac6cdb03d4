package com.peldetix.smsquick.yy.listener;

import com.peldetix.smsquick.yy.bean.UserBean;

/**
 * 校验Token的接口回调
 * 
 * 
 */
public class LoginVerityListener {
	/**
	 * 校验Token成功
	 * @param userBean
	 *            贵平台返回的用户中心信息
	 */
	public void onSuccess(UserBean userBean) {
	}

	/**
	 * 校验Token失败
	 */
	public void onFailure() {
	}


}
