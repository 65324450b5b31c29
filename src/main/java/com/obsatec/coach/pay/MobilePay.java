/*
 * Starts a WeChat payment from the order's name, price, trade number, attach text and notify URL,
 * then wraps the caller's listener: any state other than WeChatPay.PAY_STATE_SUCCESS first shows a
 * toast. Every state, success included, is then forwarded unchanged.
 */
package com.obsatec.coach.pay;

import android.app.Activity;
import android.widget.Toast;

import com.dr.pay.common.OnPayListener;
import com.dr.pay.wechat.WeChatPay;

/**
 * 把订单交给微信支付库。支付结果通过OnPayListener.onPayState返回；没有支付成功时提示用户。
 */
public class MobilePay {

    public static void wechat(final Activity activity, WeChatProductS product, final OnPayListener listener) {
        WeChatPay weChatPay = new WeChatPay(activity);
        weChatPay.pay(product.getProjectName(), product.getPrice(), product.getOutTradeNo(), product.getAttach(),
                product.getUrl(), new OnPayListener() {
                    @Override
                    public void onPayState(int payState) {
                        if (payState != WeChatPay.PAY_STATE_SUCCESS) {
                            Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
                        }
                        listener.onPayState(payState);
                    }
                });
    }
}
