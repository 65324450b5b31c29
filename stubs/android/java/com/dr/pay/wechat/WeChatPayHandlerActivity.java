/*
 * A stand-in for the com.dr.pay WeChat pay callback activity (the library and the WeChat SDK can't be had).
 * The real one receives WeChat's pay response; no WeChat client exists here, so when this activity is
 * started it reports "not paid" (code -1, "未支付") through handlePayState, whatever the intent holds.
 * It never reports a payment.
 */
package com.dr.pay.wechat;

import android.app.Activity;
import android.os.Bundle;

public abstract class WeChatPayHandlerActivity extends Activity {
    private static final int NOT_PAID_CODE = WeChatPay.PAY_STATE_FAILED;
    private static final String NOT_PAID_MESSAGE = "未支付";

    protected abstract String getWeChatAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePayState(NOT_PAID_MESSAGE, NOT_PAID_CODE);
    }

    protected void handlePayState(String errorStr, int errorCode) {
    }
}
