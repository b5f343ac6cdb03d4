/*
 * Callback for an asynchronous lookup: success gets the result, fail a message.
 */
package com.dravirel.yyhx;

public interface httpListener {
	 void success(String msg);
	 void fail(String msg);
}
