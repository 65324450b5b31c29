/*
 * Reads the order fields outTraceNo, attach and payType from the launching intent and passes them
 * straight to BankPayService.pay with this activity as context. When the listener reports a
 * result, its message is shown both in the status text and as a toast, and the activity finishes.
 * The result code is not examined here, so every result ends the screen the same way.
 */
package com.obsatec.coach.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;

import bank.pay.BankPayService;

/**
 * 银行支付：把订单（outTraceNo、attach、payType）交给银行支付服务，显示它的答复后关闭。
 */
public class ABCPayActivity extends Activity {

    private TextView tv_abc_pay_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_pay_layout);
        tv_abc_pay_state = (TextView) findViewById(R.id.tv_abc_pay_state);

        Intent intent = getIntent();
        String outTraceNo = intent.getStringExtra("outTraceNo");
        String attach = intent.getStringExtra("attach");
        String payType = intent.getStringExtra("payType");
        BankPayService.pay(this, outTraceNo, attach, payType, new BankPayService.OnBankPayListener() {
            @Override
            public void onPayResult(String code, String message) {
                tv_abc_pay_state.setText(message);
                Toast.makeText(ABCPayActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
