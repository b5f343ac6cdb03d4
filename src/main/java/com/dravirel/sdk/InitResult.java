/*
 * Holds the outcome of SDK initialization as a success flag and a message, both fixed when the
 * object is built.
 */
package com.dravirel.sdk;

/**
 * sdk初始化结果
 */
public class InitResult {
	private boolean success;
	private String msg;

	public InitResult(boolean success, String msg) {
		this.success = success;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
