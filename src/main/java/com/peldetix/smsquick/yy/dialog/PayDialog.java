/*
 * Shows the payment method picker for one SyPayparam order: it displays the product name and
 * amount, then builds one row per pay method from three parallel arrays and uses each method's
 * pay-type constant as that row's view id. Tapping a row reads that id back and calls doPay, which
 * stores it as the pay type, copies order fields into request parameters and starts a PayTask
 * against the v2 order endpoint with the param object, the listener and this dialog. The back key
 * is swallowed, so the title close button, which reports onCancel, is the way out.
 */
package com.peldetix.smsquick.yy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldetix.smsquick.yy.SyConfig;
import com.peldetix.smsquick.yy.SyPayparam;
import com.peldetix.smsquick.yy.api.SYSDK;
import com.peldetix.smsquick.yy.bean.UserBean;
import com.peldetix.smsquick.yy.listener.PayListener;
import com.peldetix.smsquick.yy.task.PayTask;
import com.peldetix.smsquick.yy.util.ResourceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PayDialog extends BaseDialog implements Serializable {
    private static final String TAG = "SYSDK";
    private ImageButton mBtnClose;
    private TextView tv_sdk_deposits_user;
    private TextView tv_sdk_deposits_money;
    private UserBean mUserinfo;
    private PayListener mPayListener;
    private SyPayparam payinfo;
    private int[] payId;
    private int[] nameId;
    private int[] iconId;
    public static final int DEPOSITS_REQUEST = 10014;
    public static final int FINISH_RESULT = 10015;
    public static final int YIN_LIAN_REQUEST_CODE = 10;

    /**
     * Pay-type codes; the chosen value is sent as the "paytype" parameter. Only
     * CAI_FU_TONG_DIAN_XIN (6) and GOOGLE_PAY (7) get rows in initView.
     */
    public static final int ZHI_FU_BAO = 1; // 支付宝
    public static final int YIN_LIAN = 2; // 银联
    public static final int XIN_YONG_KA = 3; // 信用卡
    public static final int CAI_FU_TONG_YI_DONG = 4; // 财付通移动号码
    public static final int CAI_FU_TONG_LIAN_TONG = 5; // 财付通联通号码
    public static final int CAI_FU_TONG_DIAN_XIN = 6; // 财付通电信号码
    public static final int GOOGLE_PAY = 7; // Google Play 支付
    public static final int WEIXIN = 8; // 微信支付

    public PayDialog(Context context, SyPayparam param, PayListener listener) {
        super(context);
        setContentView(ResourceUtils.getLayoutId(mContext, "dravirel_sdk_activity_pay"));
        mPayListener = listener;
        payinfo = param;
        // Returns true for the back key without dismissing, so back presses are consumed and the
        // dialog stays open; other keys keep default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isDoback = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isDoback = true;
                }
                return isDoback;
            }
        });
        initView();
    }


    private View.OnClickListener mBtnCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismisses first, then reports onCancel if a listener was given; a null listener is
            // allowed.
            dismiss();
            if (null != mPayListener) {
                mPayListener.onCancel();
            }
            Toast.makeText(mContext, "返回游戏", Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener mPayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each row carries its pay type as its view id (set in getChildView), so tapping the
            // second row gives id 7 and leads to doPay(7); ids of 0 or less are only logged.
            int id = v.getId();
            Log.i(TAG, "onClick ID" + id);
            if (id > 0) {
                doPay(id);
            } else {
                Log.i(TAG, "onClickelse ID" + id);
            }
        }
    };

    private void initView() {
        // payId, iconId and nameId are parallel, with index i describing one row, and the loop
        // below runs to iconId.length, so all three must have the same length. With these values
        // row 0 is type 6 with the type1 icon and label, and row 1 is type 7 with type2.
        payId = new int[]{CAI_FU_TONG_DIAN_XIN, GOOGLE_PAY};
        iconId = new int[]{ResourceUtils.getDrawableId(mContext, "dravirel_sdk_botton_deposit_type1"), ResourceUtils.getDrawableId(mContext, "dravirel_sdk_botton_deposit_type2")};
        nameId = new int[]{ResourceUtils.getStringId(mContext, "dravirel_sdk_deposit_type1"), ResourceUtils.getStringId(mContext, "dravirel_sdk_deposit_type2")};
        mBtnClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "dravirel_main_title_close"));
        mBtnClose.setOnClickListener(mBtnCloseListener);
        tv_sdk_deposits_user = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_sdk_deposits_user"));
        tv_sdk_deposits_money = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_sdk_deposits_money"));
        // The product name goes into the user text view, and money is shown as the raw string from
        // the param.
        tv_sdk_deposits_user.setText(payinfo.getProductName());
        tv_sdk_deposits_money.setText(payinfo.getMoney());
        TextView customservice = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_deposit_customer_service"));
        LinearLayout ll_deposit_type_root = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_deposit_type_root"));
        LinearLayout ll_deposit_type_parent_root = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_deposit_type_parent_root"));
        for (int i = 0; i < iconId.length; i++) {
            ll_deposit_type_root.addView(getChildView(ll_deposit_type_parent_root, payId[i], iconId[i], nameId[i]));
        }
    }

    private View getChildView(LinearLayout ll_deposit_type_parent_root, int id, int iconId, int textId) {
        // Inflating with the parent but attachToRoot false gives the row that parent's layout
        // params without adding it; initView then adds it to ll_deposit_type_root.
        LinearLayout deposit_type_Layout = (LinearLayout) this.getLayoutInflater().inflate(ResourceUtils.getLayoutId(mContext, "dravirel_sdk_layout_deposit_type"), ll_deposit_type_parent_root, false);
        // The pay type becomes the view id, which mPayClickListener reads to pick the method, so
        // two rows with the same type would be indistinguishable.
        deposit_type_Layout.setId(id);
        ImageView icon = (ImageView) deposit_type_Layout.findViewById(ResourceUtils.getId(mContext, "dravirel_deposit_type_icon"));
        icon.setImageResource(iconId);
        TextView name = (TextView) deposit_type_Layout.findViewById(ResourceUtils.getId(mContext, "dravirel_deposit_type_name"));
        name.setText(textId);
        deposit_type_Layout.setOnClickListener(mPayClickListener);
        return deposit_type_Layout;
    }

    public void show(boolean autoLogin) {
        super.show();
    }

    /**
	 * 进行支付接口调用
	 *
	 * @param type 支付类型
	 */
    private void doPay(int type) {
        // Also stored on payinfo, because PayTask below receives the same object.
        payinfo.setPayType(type);
        Map<String, String> params = new HashMap<String, String>();
        params.put("paytype", payinfo.getPayType() + "");
        params.put("money", payinfo.getMoney());
        // accname comes from SYSDK.getUserId(), not from payinfo's own account name field.
        params.put("accname", SYSDK.getUserId());
        params.put("role_id", payinfo.getRoleId());
        params.put("role_name", payinfo.getRoleName());
        params.put("level", payinfo.getLevel());
        params.put("product_id", payinfo.getProductId());
        params.put("product_name", payinfo.getProductName());

        // type is always sent as "1".
        params.put("type", 1 + "");
        params.put("server_id", payinfo.getServerId());
        params.put("server_name", payinfo.getServerName());
        // A null extra_info or notify_url is sent as an empty string; the other fields are put as
        // they are and may be null, which HashMap accepts.
        if (payinfo.getExtraInfo() == null) {
            params.put("extra_info", "");
        } else {
            params.put("extra_info", payinfo.getExtraInfo());
        }

        if (payinfo.getNotifyUrl() == null) {
            params.put("notify_url", "");
        } else {
            params.put("notify_url", payinfo.getNotifyUrl());
        }
        // Endpoint is the configured base URL plus v2/appstore/order.
        String apiUrl = SyConfig.draviRelRequestUrl + "v2/appstore/order";
		/* 传递进去一个接口，等同于回调 当前界面，方便一些处理 */
        PayTask task = new PayTask(mContext, apiUrl, params, payinfo, mPayListener, this);
        task.start();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
