/*
 * Edits one contact field of the coach. The productType extra picks the phone for 0 or the mailbox
 * for any other value, and the content extra pre-fills the box. The header's confirm button sends
 * the trimmed text to the matching Interfaces URL through NetworkRequest.requestByGet. Empty input
 * only shows a toast, and a response shows success and closes the screen.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;

/**
 * 修改教练的手机号（productType 0）或邮箱（productType 1）。保存后关闭，个人信息页在onResume里重新加载。
 */
public class ModifyCoachMessageActivity extends HeaderActivity {

    private EditText et_modify_coach_message;
    /**
     * 0修改手机号，1修改邮箱
     */
    private int productType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_coach_message_layout);
        Intent intent = getIntent();
        // A missing extra gives 0, so the screen defaults to editing the phone number.
        productType = intent.getIntExtra("productType", 0);
        et_modify_coach_message = (EditText) findViewById(R.id.et_modify_coach_message);
        et_modify_coach_message.setText(intent.getStringExtra("content"));
        et_modify_coach_message.setHint(productType == 0 ? "请输入新的手机号" : "请输入新的邮箱");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // productType was read in onCreate, which runs before onStart, so the title matches the
        // mode.
        initHeaderStyle(HeaderStyle.BOTH, productType == 0 ? "修改手机号" : "修改邮箱");
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
        // The BOTH style shows the right button, which acts as the save button here.
        right.setImageResource(R.drawable.sure_coach);
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        String value = et_modify_coach_message.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(this, productType == 0 ? "请输入手机号！" : "请输入邮箱！", Toast.LENGTH_SHORT).show();
        } else {
            modifyMessage(value);
        }
    }

    private void modifyMessage(String value) {
        // Fields.TEACHERID is the first argument for both URLs.
        String url = productType == 0 ? Interfaces.modifyPhone(Fields.TEACHERID, value) : Interfaces.modifyMailbox(Fields.TEACHERID, value);
        NetworkRequest.requestByGet(this, "正在提交...", url, new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                // The response body is not checked. Any response that reaches this handler is
                // reported as success.
                Toast.makeText(ModifyCoachMessageActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
