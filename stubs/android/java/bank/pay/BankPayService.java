/*
 * A stand-in for the bank's mobile payment service (its client library can't be had).
 * pay(...) takes the order and always answers, on the main thread, with CODE_NOT_PAID and "未支付".
 * It contacts no bank, takes no money and never answers a successful payment.
 */
package bank.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BankPayService {
    public static final String CODE_NOT_PAID = "9999";
    public static final String MESSAGE_NOT_PAID = "未支付";

    public interface OnBankPayListener {
        void onPayResult(String code, String message);
    }

    public static void pay(Context context, String outTradeNo, String attach, String payType,
                           final OnBankPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(CODE_NOT_PAID, MESSAGE_NOT_PAID);
            }
        });
    }
}
