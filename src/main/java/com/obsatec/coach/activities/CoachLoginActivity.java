/*
 * Shows the coach sign-in screen and, on success, records the login and binds the push channel
 * before opening MainActivity. The account and password boxes are filled from the "CoachRem"
 * preferences, and the two remember checkboxes write to or clear those entries. A login click
 * checks that both fields are non-blank, saves the remembered values, and sends a GET request with
 * the account and the MD5 of the password. A parsed reply stores the teacher id and credentials in
 * Fields, the "coachAutoLogin" preferences and Preferences. A second GET then links the stored
 * push channel and user ids to that teacher id, and only its reply leads to MainActivity.
 */
package com.obsatec.coach.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.obsatec.coach.MainActivity;
import com.obsatec.coach.Preferences;
import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.LoginData;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.MD5Util;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.push.Utils;
import com.google.gson.Gson;

/**
 * 教练登录信息Activity
 */
public class CoachLoginActivity extends Activity implements View.OnClickListener
{
    /**
     * Login button; initEvents routes its clicks to onClick, which validates the input before any
     * request is sent.
     */
    private ImageButton ib_login_of_coach;//教练登录按钮
    private EditText coach_login_user;
    private EditText coach_login_pwd;
    private TextView tv_forget_password;
    /**
     * Both boxes start checked in initViews every time, whatever the user chose on an earlier run.
     */
    private CheckBox cb_remember_pwd, cb_remember_account;
    /**
     * The "CoachRem" preferences, holding the remembered account under "CoachAccount" and the
     * password under "CoachPWD"; editor is its shared writer.
     */
    private SharedPreferences share;
    private Dialog dialog_forgetPassword;
    private SharedPreferences.Editor editor;
    /**
     * The "coachAutoLogin" preferences, opened only inside the login response callback.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it;
        // initEvents then needs the views that initViews found.
        setContentView(R.layout.login_of_coach);

        initViews();
        initEvents();
        // Starts the push service with the key that Utils.getMetaValue reads under "api_key";
        // bindBaiduPush later reads the channel and user ids from Preferences.
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(this, "api_key"));

    }

    /**
     * 初始化各个控件
     **/
    private void initViews() {
        // Missing entries default to an empty string, so on the first run the two boxes stay
        // blank.
        share = getSharedPreferences("CoachRem", Context.MODE_APPEND);
        editor = share.edit();
        ib_login_of_coach = (ImageButton) findViewById(R.id.login_button_of_coach);
        coach_login_user = (EditText) findViewById(R.id.coach_login_user);

        coach_login_user.setText(share.getString("CoachAccount", ""));
        coach_login_pwd = (EditText) findViewById(R.id.coach_login_pwd);
        coach_login_pwd.setText(share.getString("CoachPWD", ""));
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        cb_remember_pwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
        // The boxes are checked before their listeners are attached, so this setup fires no
        // callback and writes nothing.
        cb_remember_pwd.setChecked(true);
        cb_remember_account = (CheckBox) findViewById(R.id.cb_remember_account);
        cb_remember_account.setChecked(true);

        cb_remember_pwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking saves the current trimmed text at once, and unticking clears the stored
                // value. Calling setChecked with the state the box already has does not fire the
                // listener again.
                if (isChecked) {
                    editor.putString("CoachPWD", coach_login_pwd.getText().toString().trim());
                    editor.commit();
                    cb_remember_pwd.setChecked(true);
                } else {
                    editor.putString("CoachPWD", "");
                    editor.commit();
                    cb_remember_pwd.setChecked(false);
                }
            }
        });
        cb_remember_account.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putString("CoachAccount", coach_login_user.getText().toString().trim());
                    editor.commit();
                    cb_remember_account.setChecked(true);
                } else {
                    editor.putString("CoachAccount", "");
                    editor.commit();
                    cb_remember_account.setChecked(false);
                }
            }
        });
    }

    /**
     * 事件响应
     **/
    private void initEvents() {
        ib_login_of_coach.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
    }

    /**
     * 对Activity中注册的控件进行点击事件的响应
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button_of_coach:
                verification();//验证输入信息
                break;
            case R.id.tv_forget_password://忘记密码
                // A new dialog is built on each click. Its content is set after show(), because
                // the dialog installs its own layout when it is first shown and would replace an
                // earlier one.
                dialog_forgetPassword = new AlertDialog.Builder(CoachLoginActivity.this).create();
                LinearLayout layout = (LinearLayout) LayoutInflater.from(CoachLoginActivity.this).inflate(
                        R.layout.forget_password_layout, null);
                ImageView imageView_cancel = (ImageView) layout.findViewById(R.id.iv_forget_password_cancel);
                imageView_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_forgetPassword.dismiss();
                    }
                });
                dialog_forgetPassword.show();
                dialog_forgetPassword.getWindow().setContentView(layout);
                break;
            default:
                break;
        }
    }

    /**
     * 验证输入的用户名和密码
     */
    private void verification() {
        // The username is checked first, so when both fields are blank only the username toast
        // appears.
        if (!coach_login_user.getText().toString().trim().isEmpty()) {
            if (!coach_login_pwd.getText().toString().trim().isEmpty()) {
                loginRequest();
            } else {
                Toast.makeText(CoachLoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(CoachLoginActivity.this, "请输入用户名！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 登录请求
     */
    private void loginRequest() {
        // The stored values are written again from the checkbox states at submit time, so text
        // edited after a box was ticked is still saved.
        editor.putString("CoachAccount", cb_remember_account.isChecked() ? coach_login_user.getText().toString().trim() : "");
        editor.putString("CoachPWD", cb_remember_pwd.isChecked() ? coach_login_pwd.getText().toString().trim() : "");
        editor.commit();
        // The account goes out trimmed and the password as the MD5Util hash of its trimmed text.
        NetworkRequest.requestByGet(this, "正在加载", Interfaces.coachLogin(coach_login_user.getText().toString().trim(), MD5Util.MD5encryption(coach_login_pwd.getText().toString().trim())), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();
                LoginData login = gson.fromJson(responseBody, LoginData.class);
                // A null parse, such as from an empty body, skips every step below, so the screen
                // stays open with no message.
                if (login != null) {
                    Fields.TEACHERID = login.id;
                    Fields.USERNAME = coach_login_user.getText().toString().trim();
                    Fields.PASSWORD = coach_login_pwd.getText().toString().trim();
                    sharedPreferences = getSharedPreferences("coachAutoLogin", MODE_APPEND);
                    SharedPreferences.Editor autoLoginEditor = sharedPreferences.edit();
                    autoLoginEditor.putString("coachName", coach_login_user.getText().toString().trim());
                    // The auto-login store keeps the hashed password, unlike Fields.PASSWORD and
                    // "CoachPWD", which hold the plain text.
                    autoLoginEditor.putString("coachPWD", MD5Util.MD5encryption(coach_login_pwd.getText().toString().trim()));
                    autoLoginEditor.putInt("schoolId", login.schoolId);
                    autoLoginEditor.commit();
                    // Both "phone" and "login_id" receive the teacher id as a string.
                    Preferences.getInstance(CoachLoginActivity.this).putString("phone", "" + login.id);
                    Preferences.getInstance(CoachLoginActivity.this).putString("login_id", "" + login.id);
                    Preferences.getInstance(CoachLoginActivity.this).putString("schoolId", "" + login.schoolId);
                    // The switch to MainActivity waits until this binding request answers.
                    bindBaiduPush(CoachLoginActivity.this, login.id, Preferences.getInstance(CoachLoginActivity.this).getValue("baidu_channelid"), Preferences.getInstance(CoachLoginActivity.this).getValue("baidu_userId"));
                }
            }
        });
    }

    /**
     * Builds the binding URL from the push user id, channel id and teacher id, and logs it.
     * login() is called only from this request's response callback.
     */
    private void bindBaiduPush(Context context,int teacherId,String channelId,String userId){
        String url =Interfaces.baidupush(userId, channelId, teacherId);
        Log.d("Aunt", url);
        NetworkRequest.requestByGet(context, "", url, new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Log.d(Fields.TAG,"百度推送初始化成功");
                login();
            }
        });
    }

    /**
     * finish() takes the login screen off the back stack, so pressing back from MainActivity does
     * not return here.
     */
    private void login(){
        Intent i_login = new Intent(CoachLoginActivity.this, MainActivity.class);
        startActivity(i_login);
        finish();
    }
}
