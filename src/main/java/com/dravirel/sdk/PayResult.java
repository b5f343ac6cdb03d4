/*
 * Reports a payment outcome as one of the PAY_ codes (0 success, 1 failure, 2 cancel) together
 * with the product ID it concerns.
 */
package com.dravirel.sdk;

/**
 * 支付结果
 */
public class PayResult {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAIL = 1;
	public static final int PAY_CANCEL = 2;

	private int code;
	private String productID;

	public PayResult(int code, String productID) {
		this.code = code;
		this.productID = productID;
	}

	public int getCode() {
		return code;
	}

	public String getProductID() {
		return productID;
	}
}
