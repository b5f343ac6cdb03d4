/*
 * Retitles the platform's logging-in dialog so it can serve as a generic loading dialog.
 */
package com.dravirel.sdk.utils;

import android.content.Context;
import android.widget.TextView;

import com.peldetix.smsquick.yy.dialog.LoginingDialog;
import com.peldetix.smsquick.yy.util.ResourceUtils;

/**
 * 加载中弹窗:登录中弹窗换上加载中的标题
 */
public class ShowDialog extends LoginingDialog {

	public ShowDialog(Context context) {
		super(context);
		// The inherited layout must contain a TextView with this ID; otherwise the lookup returns
		// null and setText throws.
		TextView title = (TextView) findViewById(ResourceUtils.getId(context, "dravirel_tv_title"));
		title.setText("加载中...");
	}
}
