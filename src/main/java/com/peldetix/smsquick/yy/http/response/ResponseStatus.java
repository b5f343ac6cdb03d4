/*
 * Integer status constants: 1 for success, negative values for distinct failures, and 101 and 201
 * for a duplicate username and a missing email. HttpTask does not use them and compares its "ret"
 * strings instead.
 */
package com.peldetix.smsquick.yy.http.response;

public class ResponseStatus {

	public final static int SUCCESS = 1;
	public final static int FAILURE = -1;
	public final static int PASSWORD_ERROR = -2;
	public final static int ACCOUNT_DISABLED = -3;
	public final static int USER_NOT_EXISTS = -4;
	public final static int SESSION_OVER_DURE = -5;
	public final static int SMS_V_CODE_ERROR = -6;
	public final static int DUPLICATE_USERNAME = 101;
	public final static int EMAIL_NOT_EXISTS =201;
}
