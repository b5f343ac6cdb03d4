package com.dravirel.yyhx;

/**
 * Called when the loading page has been laid out.
 */
public interface CompletedListener {
	void completed();
}
