/*
 * Lets the coach set a new password. The header's right button checks that the trimmed new
 * password is non-empty and equals the trimmed confirmation, then sends its MD5 hash with
 * Fields.TEACHERID in a GET request. On a response it shows a dialog holding a pre-inflated
 * success layout. A background thread then waits 500 ms and posts to finishHandler, which
 * dismisses the dialog and finishes the activity on the main thread.
 */
package com.obsatec.coach.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.MD5Util;
import com.obsatec.coach.network.NetworkRequest;

public class ModifyPassWordActivity extends HeaderActivity {

    private EditText et_new_pwd;
    private EditText et_sure_pwd;
    private Dialog loginDialog = null;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modify_pwd_layout);
        initViews();
        // Inflated once here and reused as the success dialog's content view.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.login_success_dialog, null);
    }

    private void initViews() {
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_sure_pwd = (EditText) findViewById(R.id.et_sure_pwd);
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // Both fields are trimmed before the checks, so "abc" and " abc " count as equal. An empty
        // or all-space new password shows the prompt whatever the confirmation holds.
        if (TextUtils.isEmpty(et_new_pwd.getText().toString().trim())) {
            Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(et_new_pwd.getText().toString().trim(), et_sure_pwd.getText().toString().trim())) {
            modifyPwd();
        } else {
            Toast.makeText(this, "两次输入不一致！", Toast.LENGTH_SHORT).show();
        }
    }

    private void modifyPwd() {
        // The confirmation field is hashed, which onRightClick has already found equal to the new
        // password after trimming. onResponse shows the success dialog without inspecting the
        // body.
        NetworkRequest.requestByGet(this, "正在加载...",
                Interfaces.modifyPwd(Fields.TEACHERID, MD5Util.MD5encryption(et_sure_pwd.getText().toString().trim())),
                new NetworkRequest.OnNetworkResponseHandler() {
                    @Override
                    public void onResponse(String responseBody) {
                        loginDialog = new AlertDialog.Builder(ModifyPassWordActivity.this).create();
                        loginDialog.show();
                        // 得到加载view
                        loginDialog.getWindow().setContentView(layout);
                        finishLater();
                    }
                });
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * finishing happens on the UI thread.
     */
    private Handler finishHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissAndFinish();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, "修改密码");
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
        right.setImageResource(R.drawable.sure_coach);
    }

    private void finishLater() {

        // The 500 ms wait runs on its own thread so the UI thread stays free while the success
        // dialog is visible. If the sleep is interrupted, no message is sent and the activity
        // stays open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    android.os.Message message = new android.os.Message();
                    finishHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void dismissAndFinish() {
        // The null check covers the case where no response ever created the dialog.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        finish();
    }
}
