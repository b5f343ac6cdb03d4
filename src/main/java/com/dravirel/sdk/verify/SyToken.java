/*
 * Immutable login verification result: the no-argument constructor marks failure and leaves every
 * other field null, and the six-argument one marks success.
 */
package com.dravirel.sdk.verify;

/**
 * 登录验证结果,无参构造为验证失败
 */
public class SyToken {
	private boolean suc;
	private String userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;

	public SyToken() {
		suc = false;
	}

	public SyToken(String userID, String sdkUserID, String username, String sdkUsername, String token,
			String extension) {
		this.suc = true;
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
	}

	/**
	 * Check this before getUserID or getToken, because both are null on a failed token.
	 */
	public boolean isSuc() {
		return suc;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}
}
