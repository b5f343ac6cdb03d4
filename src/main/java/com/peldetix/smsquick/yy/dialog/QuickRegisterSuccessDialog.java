/*
 * Shows a dialog with a newly created username and password, set into text views when the dialog
 * is constructed, plus a close button that dismisses it. The layout and every view ID are looked
 * up by resource name at run time, and the credentials are also kept in fields.
 */
package com.peldetix.smsquick.yy.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldetix.smsquick.yy.util.ResourceUtils;

public class QuickRegisterSuccessDialog extends BaseDialog{

	private TextView mUserNameTv;
	private TextView mPasswordTv;
	private ImageButton mClose;
	
	private EditText mPhoneEt;
	private TextView mSendTv;
	
	private String userName;
	private String password;
	private String mobile;
	public QuickRegisterSuccessDialog(Context context,String username,String password) {
		super(context);
		// The layout must be set before the findViewById calls below, or the lookups return null
		// and the setText calls would throw.
		setContentView(ResourceUtils.getLayoutId(context, "dravirel_sdk_dialog_quick_register_success"));
		this.userName=username;
		this.password=password;
		mUserNameTv=(TextView)findViewById(ResourceUtils.getId(mContext, "dravirel_quick_regist_username"));
		mPasswordTv=(TextView)findViewById(ResourceUtils.getId(mContext, "dravirel_quick_regist_password"));
		mPhoneEt=(EditText)findViewById(ResourceUtils.getId(mContext, "dravirel_quick_regist_phone"));
		mSendTv=(TextView)findViewById(ResourceUtils.getId(mContext, "dravirel_quick_regist_send"));
		mClose=(ImageButton)findViewById(ResourceUtils.getId(mContext, "dravirel_quick_regist_close"));
		
		mUserNameTv.setText(username);
		mPasswordTv.setText(password);
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	@Override
	public void show() {
		super.show();
	}

}
