package com.dravirel.sdk.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetix.smsquick.yy.dialog.BaseDialog;
import com.peldetix.smsquick.yy.util.ResourceUtils;

/**
 * 加载中弹窗
 */
public class ShowDialog extends BaseDialog {

	public ShowDialog(Context context) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(context, "dravirel_sdk_dialog_logining"));
		TextView title = (TextView) findViewById(ResourceUtils.getId(context, "dravirel_tv_title"));
		title.setText("加载中...");
		setCanceledOnTouchOutside(false);
		ImageView loading = (ImageView) findViewById(ResourceUtils.getId(context, "iv_loading"));
		((AnimationDrawable) loading.getBackground()).start();
	}
}
