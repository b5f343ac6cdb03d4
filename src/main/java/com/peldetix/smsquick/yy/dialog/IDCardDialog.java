/*
 * Shows the real-name verification dialog: the user types a real name and an ID card number,
 * FormVerifyUtils checks both, and on success they are posted with the stored account name and
 * password to the bindrealname endpoint through IDCardTask. The dialog must be opened with
 * show(UserBean), because the request reads the account from the bean stored there. The back key
 * dismisses and reports onCancel to the IDCardListener, while the title close and back buttons
 * only dismiss and show a legal notice. Every dismissal goes through the dismiss override, which
 * also calls SYSDK.setAlertFCM(false).
 */
package com.peldetix.smsquick.yy.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldetix.smsquick.yy.Consts;
import com.peldetix.smsquick.yy.SyConfig;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.listener.IDCardListener;
import com.peldetix.smsquick.yy.task.IDCardTask;
import com.peldetix.smsquick.yy.util.FormVerifyUtils;
import com.peldetix.smsquick.yy.util.ResourceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IDCardDialog extends BaseDialog implements Serializable {

    /**
     * Log tag for most messages here; the confirm and back-button handlers log under "SDKDelegate"
     * instead.
     */
    private static final String TAG = "SYSDK";
    private ImageView mTitleIcon;
    private TextView mTitleText;
    private ImageButton mTitleClose;
    private TextView mDescText;
    private RadioButton mLoginButton;
    private RelativeLayout mMenuLayout;
    private LinearLayout mTitleContent;
    private EditText mIDCard;
    private EditText mIDCardRealName;
    private TextView mIDCardExp;
    private TextView mIDCardRealNameExp;
    private Button mMotifyEntry;
    private Button mModBack;
    private RelativeLayout mIDCardLayout;
    private IDCardListener mIDCardListener;    //实名认证结果监听器

    /**
     * Set only in show(UserBean); doBindIDCard dereferences it, so the dialog must be opened
     * through that overload rather than the inherited show().
     */
    private UserBean mUserinfo; //登陆成功获得的用户信息（帐号，密码/密钥，uid等）


    /**
     * Inflates the layout and wires all views before returning, so hideClose() may be called right
     * after construction; mContext is the field inherited from BaseDialog.
     */
    public IDCardDialog(Context context, IDCardListener listener) {
        super(context);
        Log.i(TAG, "IDCardDialog init----");
        setContentView(ResourceUtils.getLayoutId(mContext, "dravirel_sdk_dialog_idcard"));
        mIDCardListener = listener;
        // The back key is consumed (returns true) after dismissing and calling onCancel, so the
        // system does not handle it again; other keys return false and keep default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean isDoback = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (null != mIDCardListener) {
                        mIDCardListener.onCancel();
                    }
                    isDoback = true;
                }
                return isDoback;
            }
        });
        initView();
    }

    // 点击标题栏的X关闭界面按钮的监听器
    private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            // Unlike the back key, closing here does not call the listener's onCancel; it only
            // dismisses and shows the legal notice.
            Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息！", Toast.LENGTH_SHORT).show();
        }
    };

    // 实名认证输入框依附的复制姓名按钮的监听器
    private View.OnClickListener mIDCardRealNameExpListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.i(TAG, "IDCardRealName click");
            // The copy buttons put the text shown on the button view itself into the clipboard,
            // not what the user typed in the input fields.
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData mClipData = ClipData.newPlainText("Label", mIDCardRealNameExp.getText());
            cm.setPrimaryClip(mClipData);
            Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_SHORT).show();
        }
    };

    // 身份证号码输入框依附的复制号码按钮的监听器
    private View.OnClickListener mIDCardExpListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.i(TAG, "IDCard click");
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData mClipData = ClipData.newPlainText("Label", mIDCardExp.getText());
            cm.setPrimaryClip(mClipData);
            Toast.makeText(mContext, "已复制身份证号", Toast.LENGTH_SHORT).show();
        }
    };


    // 确认实名按钮的监听器
    private View.OnClickListener mMotifyEntryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.i("SDKDelegate", "点击确认实名");
            // 验证姓名格式
            String realname = mIDCardRealName.getText().toString().trim();
            // The name is checked first, then the ID number; the first failure shows a toast and
            // returns before any request is made.
            if (!FormVerifyUtils.isReallName(realname)) {
                Toast.makeText(mContext, "姓名格式错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // 验证身份证号码格式
            String idcard = mIDCard.getText().toString().trim();
            if (!FormVerifyUtils.isIDCard(idcard)) {
                Toast.makeText(mContext, "请按规定提供中国身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Consts.REALNAME is set before the request is sent, so it holds the name even if
            // binding later fails; IDCardingDialog reads this value.
            Consts.REALNAME = realname;
            doBindIDCard(realname, idcard);
        }
    };

    // 点击界面的返回按钮的监听器
    private View.OnClickListener mIDCardBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.i("SDKDelegate", "实名认证界面点击返回");
            dismiss();
            Toast.makeText(mContext, "根据国家相关法律规定，请登记您的身份信息！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 实名认证通讯接口
     *
     * @param realname 真实姓名
     * @param idcard   身份证号
     */
    private void doBindIDCard(String realname, String idcard) {
        Map<String, String> params = new HashMap<String, String>();
        // Endpoint is the configured base URL plus the v3 login path, with method=bindrealname as
        // a query parameter.
        String apiUrl = SyConfig.draviRelRequestUrl + "v3/login?method=bindrealname";

        // Both bean values must be non-null because toString() is called on them; an empty name or
        // password stops here with a login prompt and no request.
        String accname = mUserinfo.getUserName().toString();
        String pwd = mUserinfo.getPwd().toString();

        if (accname.isEmpty() || pwd.isEmpty()) {
            Toast.makeText(mContext, "请您先登录。", Toast.LENGTH_SHORT).show();
            return;
        }

        // Four form fields go in the request: account, password, and the trimmed real name and ID
        // number.
        params.put("accname", accname);
        params.put("pwd", pwd);
        params.put("realname", realname);
        params.put("idcard", idcard);

		/* 传递进去一个接口，等同于回调 当前界面，方便一些处理 */
        IDCardTask task = new IDCardTask(mContext, apiUrl, params, mIDCardListener, this);
        task.start();
    }


    // 初始化确认实名界面的布局
    private void initView() {
        mTitleIcon = (ImageView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_title_icon"));
        mTitleText = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_title_text"));
        mTitleClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "dravirel_main_title_close"));
        mTitleClose.setOnClickListener(mTitleCloseListener);
        mDescText = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_idcard_desc"));
        // The layout's default description is replaced only when SYSDK returns non-empty text.
        if (!SYSDK.getRealNameDesc().equals("")) {
            mDescText.setText(SYSDK.getRealNameDesc());//初始化实名文本
        }
        mIDCardRealNameExp = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_idcardrealname_btn"));
        mIDCardExp = (TextView) findViewById(ResourceUtils.getId(mContext, "dravirel_main_idcard_btn"));
        mIDCardRealName = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_idcard_realname"));
        mIDCard = (EditText) findViewById(ResourceUtils.getId(mContext, "dravirel_main_idcard"));
        mIDCardRealNameExp.setOnClickListener(mIDCardRealNameExpListener);
        mIDCardExp.setOnClickListener(mIDCardExpListener);

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mSharedPreferences.getString("UserName", "0");
        mSharedPreferences.getString("Password", "0");
        mMotifyEntry = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_modify_entry"));
        mMotifyEntry.setOnClickListener(mMotifyEntryListener);
        mModBack = (Button) findViewById(ResourceUtils.getId(mContext, "dravirel_main_mod_back"));
        mModBack.setOnClickListener(mIDCardBackListener);

        mIDCardLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "dravirel_main_idcard_layout"));
    }


    // 隐藏实名认证的关闭功能
    public void hideClose() {
        Log.i(TAG, "IDCard hideClose");
        mTitleClose.setVisibility(View.GONE);
    }

    /**
     * Stores the account bean before showing, so doBindIDCard can read it when the user confirms.
     */
    public void show(UserBean userBean) {
        Log.i(TAG, "IDCard show");
        mUserinfo = userBean;
        super.show();
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first, then SYSDK.setAlertFCM(false); this covers the back key,
        // both buttons and any outside dismiss call.
        super.dismiss();
        SYSDK.setAlertFCM(false);
        Log.i(TAG, "idcard dismiss");
    }
}
