/*
 * Builds the coach's "mine" tab: a menu of rows whose taps all go through one onClick switch,
 * which mostly just opens the matching activity. Three rows do more. The address row fetches the
 * coach profile and opens address management only for a VIP coach. The VIP row shows a month
 * picker whose choice, kept in the month field, is sent with a computed price to the confirmation
 * activity. The exit row asks for confirmation and then runs the server logout in quit. The
 * title-bar hooks from ObsaTecFragment give a right-hand share button and no left button.
 */
package com.obsatec.coach.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.ShareTools;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.activities.AddressManagerActivity;
import com.obsatec.coach.activities.ClaimStudentActivity;
import com.obsatec.coach.activities.CoachLoginActivity;
import com.obsatec.coach.activities.ConfirmPersonInfoActivity;
import com.obsatec.coach.activities.IndividualCenterActivity;
import com.obsatec.coach.activities.MessageActivity;
import com.obsatec.coach.activities.ModifyPassWordActivity;
import com.obsatec.coach.activities.MyIncomeActivity;
import com.obsatec.coach.activities.MyProductListActivity;
import com.obsatec.coach.activities.SchedulingActivity;
import com.obsatec.coach.activities.StudentOrderActivity;
import com.obsatec.coach.model.Coach;
import com.obsatec.coach.model.Config;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.widget.ProgressTips;
import com.google.gson.Gson;

/**
 * Registered as the click listener for every menu row in initViews, so each row tap arrives in
 * onClick with the row's view id.
 */
public class MineOfCoachFragment extends ObsaTecFragment implements View.OnClickListener {

    private View view;
    private Intent intent;
    private Bundle bundle;
    private LinearLayout ll_individual_center_coach;
    private LinearLayout ll_my_income;
    private LinearLayout ll_my_product;
    private LinearLayout ll_exit;
    private LinearLayout ll_my_order;
    private LinearLayout ll_address_manager;

    @Override
    public String getTitle() {
        // Tab title text, meaning "Mine".
        return "我的";
    }

    @Override
    public int getRightResource() {
        // Icon for the right title-bar button, whose tap onRightClick handles as a share action.
        return R.drawable.share_word;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the host attaches the view itself; the root is also
        // kept in the view field.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.mine_of_coach,container,false);
        // Listeners must be set before the view is returned, otherwise the rows would ignore taps.
        initViews(view);
        return view;
    }

    /**
     * 右边按钮：分享
     */
    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Resets the application-wide backCount before acting, as onClick also does at its start.
        UserApplication.backCount=0;
        Config config = UserApplication.getInstance().getConfig();
        // Shares the title, content and url of the application's current Config through
        // ShareTools, anchored on the activity's decor view.
        ShareTools.shareSdk(getActivity(), getActivity().getWindow().getDecorView(), config.title, config.content, config.url);

    }

    private ImageView iv_third_pay_dialog_pay;
    private ImageView imageView_wechat;
    private ImageView imageView_cancel;
    private ImageView second_confirm;
    private ImageView second_cancel;

    private LinearLayout ll_scheduling;
    private LinearLayout ll_look_at_scheduled;

    private CheckBox cb_confirm;

    private LinearLayout ll_buy_vip;
    private RadioGroup rg_buy_vip;
    // VIP购买月份选项
    private RadioButton rb_buy_tip_one;
    private RadioButton rb_buy_tip_two;
    private RadioButton rb_buy_tip_three;
    private RadioButton rb_buy_tip_four;

    private LinearLayout ll_modify_pwd;
    private LinearLayout ll_change_buyType;
    private LinearLayout ll_confirm_buy_hours;
    private LinearLayout ll_claim;

    private TextView tv_confirm_personal_info_name;
    private TextView tv_confirm_personal_info_phoneNum;
    private TextView tv_confirm_personal_info_mailBox;
    private TextView tv_confirm_personal_info_buy_ID_card;
    private EditText et_confirm_personal_info_buy_hours;
    private TextView tv_confirm_productType;
    private TextView tv_confirm_schoolName;
    private TextView tv_confirm_personal_info_buy_money;
    private TextView tv_confirm_personal_info_contract_agreement;
    private TextView tv_confirm_buy_money;
    private TextView tv_buyType;

    // 对话框
    private Dialog dialog_exit;
    private Dialog dialog_share;
    private Dialog dialog_test;
    private Dialog dialog_third_pay;
    private Dialog dialog_buy_vip;
    private Dialog dialog_buy_vip_tip;

    private RelativeLayout rl_confirm_personal_info;
    private RelativeLayout rl_confirm_personal_pay;
    //购买VIP的选择月份
    private int month;

    /**
     * Profile parsed in getCoachInfo; it is replaced each time the address row gets a non-empty
     * response.
     */
    private Coach coach;

    //确认支付
    private String productType;
    private int productId;
    private int productPrice;
    private int teacherId;
    private EditText tv_confirm_buy_hours;
    private int state =1;//状态
    /**
     * Looks up each menu row and sets this fragment as its click listener, so every tap ends up in
     * onClick's switch; the message row is wired by id without keeping a field.
     */
    private void initViews(View view) {
        ll_individual_center_coach = (LinearLayout) view.findViewById(R.id.ll_individual_center_coach);
        ll_my_income = (LinearLayout) view.findViewById(R.id.ll_my_income);
        ll_buy_vip = (LinearLayout) view.findViewById(R.id.ll_buy_vip);
        ll_buy_vip.setOnClickListener(this);
        ll_address_manager = (LinearLayout) view.findViewById(R.id.ll_address_manager);
        ll_address_manager.setOnClickListener(this);
        ll_individual_center_coach.setOnClickListener(this);
        ll_my_income.setOnClickListener(this);
        ll_my_product = (LinearLayout) view.findViewById(R.id.ll_my_product);
        ll_my_product.setOnClickListener(this);
        ll_exit = (LinearLayout) view.findViewById(R.id.ll_exit);
        ll_exit.setOnClickListener(this);
        ll_my_order = (LinearLayout) view.findViewById(R.id.ll_my_order);
        ll_my_order.setOnClickListener(this);

        view.findViewById(R.id.my_message).setOnClickListener(this);

        ll_claim = (LinearLayout) view.findViewById(R.id.ll_claim);
        ll_claim.setOnClickListener(this);
        ll_scheduling = (LinearLayout) view.findViewById(R.id.ll_scheduling);
        ll_scheduling.setOnClickListener(this);
        ll_modify_pwd = (LinearLayout) view.findViewById(R.id.ll_modify_pwd);
        ll_modify_pwd.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        UserApplication.backCount=0;
        // Dispatches on the tapped view's id; an id not listed falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_individual_center_coach:
                Intent i_individual_center = new Intent(getActivity(), IndividualCenterActivity.class);
                startActivity(i_individual_center);
                break;
            case R.id.ll_my_income:
                Intent i_my_income = new Intent(getActivity(), MyIncomeActivity.class);
                startActivity(i_my_income);
                break;
            case R.id.ll_my_product:
                Intent i_my_product = new Intent(getActivity(), MyProductListActivity.class);
                startActivity(i_my_product);
                break;
            case R.id.ll_my_order:
                // This local variable shadows the intent field, which stays untouched.
                Intent intent = new Intent(getActivity(), StudentOrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_claim:
                //认领学员
                Intent claim = new Intent(getActivity(), ClaimStudentActivity.class);
                startActivity(claim);
                break;
            case R.id.ll_scheduling:
                //查看排班
                Intent scheduling = new Intent(getActivity(), SchedulingActivity.class);
                startActivity(scheduling);
                break;
            case R.id.my_message:
                //我的消息
                Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.ll_address_manager:
                //地址管理
                getCoachInfo();
                break;
            case R.id.ll_buy_vip:
                //购买VIP
                dialog_buy_vip = new AlertDialog.Builder(getActivity()).create();
                LayoutInflater inflaterDl = LayoutInflater.from(getActivity());
                final LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.vip_buy_dialog_layout, null);
                rg_buy_vip = (RadioGroup) layout.findViewById(R.id.rg_buy_vip);
                RadioButton radioButton = (RadioButton) rg_buy_vip.getChildAt(0);
                // The first option is checked and month is set to 1 here by hand because the
                // change listener is not attached yet, so confirming without touching the group
                // still sends one month.
                radioButton.setChecked(true);
                month = 1;
                rg_buy_vip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps each option to a month count: one to 1, two to 3, three to 6, four
                        // to 12; any other id leaves month unchanged.
                        switch (checkedId) {
                            case R.id.rb_buy_tip_one:
                                month = 1;
                                break;
                            case R.id.rb_buy_tip_two:
                                month = 3;
                                break;
                            case R.id.rb_buy_tip_three:
                                month = 6;
                                break;
                            case R.id.rb_buy_tip_four:
                                month = 12;
                                break;
                        }
                    }
                });
                rb_buy_tip_one = (RadioButton) layout.findViewById(R.id.rb_buy_tip_one);
                rb_buy_tip_two = (RadioButton) layout.findViewById(R.id.rb_buy_tip_two);
                rb_buy_tip_three = (RadioButton) layout.findViewById(R.id.rb_buy_tip_three);
                rb_buy_tip_four = (RadioButton) layout.findViewById(R.id.rb_buy_tip_four);
                second_confirm = (ImageView) layout.findViewById(R.id.second_confirm);
                second_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the confirmation screen with the VIP purchase details taken from
                        // the month chosen at the moment of the tap.
                        Intent i_confirm_personal_info = new Intent(getActivity(), ConfirmPersonInfoActivity.class);
                        Bundle bundle = new Bundle();
                        Config config = UserApplication.getInstance().getConfig();
                        // Falls back to a new Config when none is cached, so the price below uses
                        // that object's vipPrice instead of dereferencing null.
                        if (config == null) {
                            config = new Config();
                        }
                        final Context context = getActivity();
                        // The return value of this reload is not used; the price below reads the
                        // config local fetched above.
                        UserApplication.getInstance().getConfig(context);
                        // The loading tip is shown before the watcher thread starts, so the thread
                        // has something to dismiss.
                        ProgressTips.getInstance(context).show("正在加载,请稍候...");
                        // 子线程处理耗时操作，异步处理ProgressDialog
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // While UserApplication.isCloseProcessDialog is true, the thread
                                // waits 500 ms, dismisses the tip and clears the flag, so the body
                                // runs once per set flag; if the flag is already false on entry
                                // the thread exits at once without dismissing the tip.
                                while (UserApplication.isCloseProcessDialog) {
                                    // 子线程等待500毫秒，确保进度条处于显示状态
                                    try {
                                        Thread.sleep(500);
                                        // 关闭等待提示
                                        ProgressTips.getInstance(context).dismiss();
                                        UserApplication.isCloseProcessDialog = false;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                        // Price is month times config.vipPrice, sent as a double: with 6 months
                        // and a vipPrice of 30 the activity receives 180.0.
                        bundle.putDouble("productPrice", month * config.vipPrice);
                        bundle.putString("productName", "VIP购买");
                        bundle.putString("payType", "3");
                        // The raw month count is passed separately from the price as times.
                        bundle.putInt("times", month);
                        i_confirm_personal_info.putExtras(bundle);
                        getActivity().startActivity(i_confirm_personal_info);
                        // The picker is dismissed only after the activity start has been
                        // requested.
                        dialog_buy_vip.dismiss();
                    }
                });
                second_cancel = (ImageView) layout.findViewById(R.id.second_cancel);
                second_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_buy_vip.dismiss();
                    }
                });
                // The custom layout is set after show() because an AlertDialog installs its
                // default content when first shown, and setting it afterwards replaces that
                // content.
                dialog_buy_vip.show();
                dialog_buy_vip.getWindow().setContentView(layout);
                break;
            case R.id.ll_modify_pwd:
                Intent modify = new Intent(getActivity(), ModifyPassWordActivity.class);
                startActivity(modify);
                break;
            case R.id.ll_exit:
                // 退出当前账号
                dialog_exit = new AlertDialog.Builder(getActivity()).create();
                LinearLayout exitLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.exit_is_sure_dialog, null);
                TextView textView_cancel = (TextView) exitLayout.findViewById(R.id.coach_exit_cancel);
                textView_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_exit.dismiss();
                    }
                });
                TextView textView_sure = (TextView) exitLayout.findViewById(R.id.coach_exit_sure);
                textView_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation dialog is closed before the logout request starts, so
                        // it is not left on screen while the request runs.
                        dialog_exit.dismiss();
                        quit();
                    }
                });
                dialog_exit.show();
                dialog_exit.getWindow().setContentView(exitLayout);
                break;
            default:
                break;
        }

    }


    /**
     * Server-side logout. Local credentials are cleared only inside the response callback, so they
     * stay set until a response arrives; then the login screen opens and this screen closes.
     */
    private void quit() {
        // Sends the logout for the current Fields.TEACHERID with a loading message; every session
        // change below waits for the callback.
        NetworkRequest.requestByGet(getActivity(), "正在加载...", Interfaces.quit(Fields.TEACHERID), new NetworkRequest.OnNetworkResponseHandler() {

            @Override
            public void onResponse(final String responseBody) {
                // In-memory session values are cleared first, then the stored auto-login name and
                // password are overwritten with empty strings.
                Fields.TEACHERID = 0;
                Fields.USERNAME = "";
                Fields.PASSWORD = "";
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("coachAutoLogin", Context.MODE_APPEND);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("coachName", "");
                editor.putString("coachPWD", "");
                // commit writes synchronously, so the empty credentials are stored before the
                // login screen starts.
                editor.commit();
                Intent intent = new Intent(getActivity(), CoachLoginActivity.class);
                startActivity(intent);
                // Finishing the host activity means back navigation from the login screen cannot
                // return to this logged-in screen.
                getActivity().finish();
            }
        });

    }

    /**
     * Shows a payment-type dialog: the WeChat and cancel icons just dismiss it, while the pay icon
     * opens a second dialog with the share layout and then dismisses this one.
     */
    private void popDialog() {
        dialog_third_pay = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.confirm_select_pay_type, null);

        imageView_wechat = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_weChat);
        imageView_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_third_pay.dismiss();

            }
        });
        imageView_cancel = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_cancel);
        imageView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_third_pay.dismiss();
            }
        });
        iv_third_pay_dialog_pay = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_pay);
        iv_third_pay_dialog_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second dialog is shown before the first is dismissed, so the two windows
                // briefly overlap rather than leaving a gap.
                dialog_test = new AlertDialog.Builder(getActivity()).create();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.share, null);
                dialog_test.show();
                dialog_test.getWindow().setContentView(layout);
                dialog_third_pay.dismiss();
            }
        });
        dialog_third_pay.show();
        // Not cancelable, so back or an outside touch does not close it; only its three icons do.
        dialog_third_pay.setCancelable(false);
        dialog_third_pay.getWindow().setContentView(layout);

    }

    //个人中心信息接口
    protected void getCoachInfo() {
        // Fetches the profile for Fields.TEACHERID; the navigation decision happens only inside
        // the callback.
        NetworkRequest.requestByGet(getActivity(), "正在加载", Interfaces.individualCenterList(Fields.TEACHERID), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                // An empty body or the literal text "null" is skipped entirely, with no toast and
                // no navigation.
                if (!TextUtils.equals("null", responseBody) && !TextUtils.isEmpty(responseBody)) {
                    Gson gson = new Gson();
                    coach = gson.fromJson(responseBody, Coach.class);
                    // A vip value of "0" or empty, including null since TextUtils.isEmpty treats
                    // null as empty, counts as not VIP and only shows the toast.
                    if (TextUtils.equals("0", coach.vip) || TextUtils.isEmpty(coach.vip)) {
                        Toast.makeText(getActivity(), "您不是VIP教练，不能进行位置管理！", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent i_address_manager = new Intent(getActivity(), AddressManagerActivity.class);
                        startActivity(i_address_manager);
                    }
                }

            }
        });
    }




    @Override
    public boolean isLeft() {
        // No left title-bar button on this tab, even though getLeftResource still supplies an
        // icon.
        return false;
    }

    @Override
    public int getLeftResource() {
        return R.drawable.back;
    }

    @Override
    public boolean isRight() {
        // Turns on the right title-bar button that onRightClick handles as sharing.
        return true;
    }


}
