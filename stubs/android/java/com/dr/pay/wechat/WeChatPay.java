/*
 * A stand-in for the com.dr.pay WeChat pay entry point (the library and a WeChat client can't be had).
 * pay(...) takes the order and always answers the listener, on the main thread, with
 * PAY_STATE_FAILED (not paid), then does the WeChat client's part: it starts the app's
 * <package>.wxapi.WXPayEntryActivity, which reports "not paid" (WeChatPayHandlerActivity).
 * It contacts no one, takes no money and never answers PAY_STATE_SUCCESS.
 * The codes follow WeChat's: 0 paid, anything else not paid.
 */
package com.dr.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dr.pay.common.OnPayListener;

public class WeChatPay {
    public static final int PAY_STATE_SUCCESS = 0;
    public static final int PAY_STATE_FAILED = -1;

    private Activity activity;

    public WeChatPay(Activity activity) {
        this.activity = activity;
    }

    public void pay(String body, double price, String outTradeNo, String attach, String notifyUrl,
                    final OnPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayState(PAY_STATE_FAILED);
                String app = activity.getPackageName();
                activity.startActivity(new Intent().setClassName(app, app + ".wxapi.WXPayEntryActivity"));
            }
        });
    }
}
