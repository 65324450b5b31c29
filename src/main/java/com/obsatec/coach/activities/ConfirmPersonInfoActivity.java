/*
 * Confirms a purchase and starts payment for it. The product name, price, pay type, buy amount and
 * related values come from the starting intent's extras, and the price is shown rounded to two
 * decimals. The header's right button opens a payment dialog: the WeChat icon asks the server for
 * an order number and then starts MobilePay.wechat, and the pay icon opens ABCPayActivity with a
 * trade number built on the device. A receiver for "coach.message.action" broadcasts sends each
 * PushMessage through a Handler, and a "pay_success" or "pay_vip_success" type closes the screen.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obsatec.coach.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.pay.common.OnPayListener;
import com.obsatec.coach.R;
import com.obsatec.coach.greendao.PushMessage;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.pay.MobilePay;
import com.obsatec.coach.pay.WeChatProductS;
import com.obsatec.coach.widget.ProgressTips;

import java.math.BigDecimal;

public class ConfirmPersonInfoActivity extends HeaderActivity implements OnPayListener {
    /**
     * 报名人姓名
     **/
    private TextView tv_confirm_personal_info_name;

    /**
     * 报名人身份证
     **/
    private TextView tv_confirm_personal_info_buy_ID_card;

    /**
     * 报名人电话号码
     **/
    private TextView tv_confirm_personal_info_phoneNum;

    /**
     * 报名人邮箱
     **/
    private TextView tv_confirm_personal_info_mailBox;

    /**
     * 报名人个人信息框
     **/
    private RelativeLayout rl_confirm_personal_info;

    /**
     * 合同协议
     **/
    private TextView tv_confirm_personal_info_contract_agreement;

    /**
     * 合同勾选
     **/
    private CheckBox cb_confirm;

    /**
     * 购买时长
     */
    private LinearLayout ll_confirm_buy_hours;

    /**
     * 购买时长
     **/
    private TextView tv_confirm_buy_hours;

    /**
     * 支付金额
     **/
    private RelativeLayout rl_confirm_personal_pay;

    /**
     * 购买金额
     **/
    private TextView tv_confirm_personal_info_buy_money;
    private Intent intent;
    /**
     * Taken from getExtras(); if the activity starts without extras this is null, and the reads in
     * onCreate throw.
     */
    private Bundle bundle;

    /**
     * 修改购买时长
     **/
    private EditText et_confirm_personal_info_buy_hours;
    private Dialog dialog_third_pay;
    private ImageView imageView_wechat, imageView_cancel, iv_third_pay_dialog_pay;

    /**
     * Displayed as the product name and set as the project name of the WeChat order.
     */
    public String productName;

    /**
     * 是否是vip增值 0是普通，1是vip
     **/
    private int state = 1;
    private TextView tv_confirm_buy_money;//商品金额
    private TextView tv_confirm_schoolName;//商品名称
    /**
     * The raw price from the extras. It is shown rounded, but the WeChat order receives the
     * unrounded value.
     */
    private double productPrice;
    /**
     * Buy amount from the "times" extra, 0 when absent; it is shown on screen and becomes the
     * first field of the attach string.
     */
    private int times;
    private View contract;
    private String outTraceNo;
    private String url;
    /**
     * 付款方式银行
     *
     */
    public String payType;
    private String productType;
    private LinearLayout ll_change_buyType;
    private TextView tv_buyType;
    private TextView tv_vip_valid_time;
    private int productId;
    private int teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_person_info_layout);
        intent = getIntent();
        bundle = intent.getExtras();
        productName = bundle.getString("productName");
        productPrice = bundle.getDouble("productPrice");
        payType = bundle.getString("payType");
        // Only "times" has an explicit default; a missing string extra gives null and a missing
        // "productPrice" gives 0.0.
        times = bundle.getInt("times", 0);
        outTraceNo = bundle.getString("outTraceNo");
        url = bundle.getString("url");
        initViews();
        // Called after initViews, so broadcasts are handled only once the views exist.
        registerPushMessage();
    }

    private void initViews() {
        et_confirm_personal_info_buy_hours = (EditText) findViewById(R.id.et_confirm_personal_info_buy_hours);
        tv_confirm_personal_info_name = (TextView) findViewById(R.id.tv_confirm_personal_info_name);
        tv_confirm_personal_info_buy_ID_card = (TextView) findViewById(R.id.tv_confirm_personal_info_buy_ID_card);
        tv_confirm_personal_info_phoneNum = (TextView) findViewById(R.id.tv_confirm_personal_info_phoneNum);
        tv_confirm_personal_info_mailBox = (TextView) findViewById(R.id.tv_confirm_personal_info_mailBox);
        rl_confirm_personal_info = (RelativeLayout) findViewById(R.id.rl_confirm_personal_info);
        tv_confirm_personal_info_contract_agreement = (TextView) findViewById(R.id.tv_confirm_personal_info_contract_agreement);
        cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);
        tv_confirm_buy_hours = (TextView) findViewById(R.id.tv_confirm_buy_hours);
        tv_confirm_buy_hours.setText(times + "");

        rl_confirm_personal_pay = (RelativeLayout) findViewById(R.id.rl_confirm_personal_pay);
        tv_confirm_personal_info_buy_money = (TextView) findViewById(R.id.tv_confirm_personal_info_buy_money);
        ll_confirm_buy_hours = (LinearLayout) findViewById(R.id.ll_confirm_buy_hours);
        ll_change_buyType = (LinearLayout) findViewById(R.id.ll_change_buyType);
        tv_buyType = (TextView) findViewById(R.id.tv_buyType);
        tv_confirm_buy_money = (TextView) findViewById(R.id.tv_confirm_buy_money);
        tv_confirm_schoolName = (TextView) findViewById(R.id.tv_confirm_schoolName);
        tv_vip_valid_time = (TextView) findViewById(R.id.tv_vip_valid_time);
        contract = findViewById(R.id.contract);
        // The contract link uses this activity as its listener, and performClick handles it by id.
        contract.setOnClickListener(this);
        double price = productPrice;
        // new BigDecimal(double) keeps the exact binary value of the price. For example, 12.345 is
        // stored as 12.34499999…, so HALF_UP at scale 2 gives 12.34, not 12.35.
        BigDecimal b = new BigDecimal(price);
        double valuePrice = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // Converting back to double drops trailing zeros, so 12.50 is displayed as "12.5".
        tv_confirm_buy_money.setText(valuePrice + "");
        tv_confirm_schoolName.setText(productName);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a new dialog each time. Because it is not cancelable, back and outside taps do not
     * close it; only the cancel icon or a pay action does.
     */
    private void popDialog() {
        dialog_third_pay = new AlertDialog.Builder(ConfirmPersonInfoActivity.this).create();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(ConfirmPersonInfoActivity.this)
                .inflate(R.layout.confirm_select_pay_type, null);
        imageView_wechat = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_weChat);
        imageView_wechat.setOnClickListener(this);
        imageView_cancel = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_cancel);
        imageView_cancel.setOnClickListener(this);
        iv_third_pay_dialog_pay = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_pay);
        iv_third_pay_dialog_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bank();
                dialog_third_pay.dismiss();
            }
        });
        dialog_third_pay.show();
        dialog_third_pay.setCancelable(false);
        // The layout is set after show() so that it replaces the default layout the dialog
        // installs.
        dialog_third_pay.getWindow().setContentView(layout);
    }

    private void registerPushMessage() {
        IntentFilter intentFilter = new IntentFilter("coach.message.action");
        // Registration errors are swallowed, leaving the screen without push handling.
        try {
            registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    /**
     * 捕捉推送消息广播
     **/
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only an intent carrying a "Message" extra is read, as a serialized PushMessage.
            if (intent.hasExtra("Message")) {
                PushMessage messageEntiy = (PushMessage) intent
                        .getSerializableExtra("Message");
                if (messageEntiy != null) {
                    Message message = new Message();
                    message.obj = messageEntiy;
                    // Handing the message to mHandler runs the check on the looper that created
                    // it, the thread that constructed this activity.
                    mHandler.sendMessage(message);
                }
            }
        }
    };
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                PushMessage message = (PushMessage) msg.obj;
                // Either payment-success type closes the screen; a null message type would throw
                // here.
                if (message.getMessageType().equals("pay_success")){
                    finish();
                }
                else if (message.getMessageType().equals("pay_vip_success")){
                    finish();
                }
            }
        }
    };

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.contract:
                Intent intent = new Intent(ConfirmPersonInfoActivity.this, ContractViewActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_third_pay_dialog_weChat:
                getOderNumber();
                break;
            case R.id.iv_third_pay_dialog_cancel:
                dialog_third_pay.dismiss();
                break;
        }
    }

    /**
     * Joins the five ids with underscores and appends a random integer from 1 to 1000000000. For
     * example, teacher 7 with type 3 gives "7_0_0_0_3_N".
     */
    public static String getOutTradeNo(int teacherId, int productId, int studentId, int biddingId, int type) {
        return teacherId + "_" + productId + "_" + studentId + "_" + biddingId + "_" + type + "_" + (int) (Math.random() * 1000000000 + 1);
    }

    /**
     * Requests a server order number using a trade number made here and the attach string. The
     * response body is used as the WeChat out-trade number, and the progress tip stays up until
     * onPayState.
     */
    private void getOderNumber() {
        WeChatProductS weChatProductS = new WeChatProductS();
        weChatProductS.setAttach(times, 0, 0, 0, 0);
        NetworkRequest.requestByGet(this, "正在加载...", Interfaces.getOrderNumber(getOutTradeNo(Fields.TEACHERID, 0, 0, 0, 3), weChatProductS.getAttach()), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                WeChatProductS weChatProductS = new WeChatProductS();
                weChatProductS.setProjectName(productName);
                weChatProductS.setUrl(Interfaces.PAY_URL);
                // The unrounded price from the extras is charged here.
                weChatProductS.setPrice(productPrice);
                weChatProductS.setAttach(times, 0, 0, 0, 0);
                weChatProductS.setOutTradeNo(responseBody);
                ProgressTips.getInstance(ConfirmPersonInfoActivity.this).show("正在提交支付...");
                MobilePay.wechat(ConfirmPersonInfoActivity.this, weChatProductS, ConfirmPersonInfoActivity.this);
                dialog_third_pay.dismiss();
            }
        });
    }

    private void buy() {
        WeChatProductS weChatProductS = new WeChatProductS();
        ProgressTips.getInstance(this).show("正在提交支付...");
        MobilePay.wechat(ConfirmPersonInfoActivity.this, weChatProductS, this);
        dialog_third_pay.dismiss();
    }

    /**
     * Joins five ints with underscores; times 3 gives "3_0_0_0_0".
     */
    public String getAttact(int month,int hour,int type,int num1,int num2){
        return month+"_"+hour+"_"+type+"_"+num1+"_"+num2;
    }

    /**
     * Each call makes a fresh random trade number for the bank payment screen.
     */
    private void bank() {
        Intent intent = new Intent();
        intent.setClass(ConfirmPersonInfoActivity.this, ABCPayActivity.class);
        intent.putExtra("outTraceNo", getOutTradeNo(Fields.TEACHERID, 0, 0, 0, 3));
        intent.putExtra("attach", getAttact(times,0,0,0,0));
        intent.putExtra("payType", payType);
        startActivity(intent);
        dialog_third_pay.dismiss();
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.next_step);
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        popDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied in onStart, so the header is set up again each time the screen becomes visible.
        initHeaderStyle(HeaderStyle.BOTH, R.string.ConfirmPersonInfoActivity_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Errors are swallowed, matching the guarded registration.
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPayState(int payState) {
        ProgressTips.getInstance(ConfirmPersonInfoActivity.this).dismiss();
    }
}
