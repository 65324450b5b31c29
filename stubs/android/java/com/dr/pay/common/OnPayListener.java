/*
 * A stand-in for the com.dr.pay payment library's listener interface (the library can't be had).
 * It only declares the callback; see com.dr.pay.wechat.WeChatPay for what the stand-in answers.
 */
package com.dr.pay.common;

public interface OnPayListener {
    void onPayState(int payState);
}
