/*
 * Shows the details of one student order. onCreate reads the orderId extra, sends a GET request
 * for that order, then binds the views. The response handler parses the JSON into a Student with
 * Gson, fills the text views, chooses the status and product-type labels, stores the telephone in
 * phoneNum and loads the avatar. The contact row dials phoneNum, which is only filled once a
 * response has been handled.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.activities.dialog.ContractCoachDialog;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class StudentDetailsActivity extends HeaderActivity {
    private TextView productType;
    private String phoneNum;
    private CircleImageView iv_student_details_image;
    private RelativeLayout rl_one_key_contract_student;
    private int orderId;
    private TextView tv_student_details_name;// 姓名
    private TextView tv_student_details_productName;// 产品名称
    private TextView tv_student_details_orderState;// 订单状态
    private TextView tv_student_details_mailbox;// 邮箱
    private TextView tv_student_details_beginTime;// 预计开班时间
    private TextView tv_student_details_sex;// 性别
    private TextView tv_student_details_telephone;// 电话
    private TextView tv_student_details_checkAddress;// 地址
    private ContractCoachDialog dialog_contract_coach;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_details);
        intent = getIntent();
        // If the launching intent carries no orderId, order 1 is loaded. The id must be read here,
        // before obtainStudentDetails builds the request URL from it.
        orderId = intent.getIntExtra("orderId", 1);
        // The request is sent before initViews runs, but the response handler writes to the view
        // fields that initViews assigns. Those fields must therefore be bound by the time the
        // response is delivered.
        obtainStudentDetails();// 获取学员详情

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The header is set in onStart, so the title is applied again each time the activity
        // becomes visible.
        initHeaderStyle(HeaderStyle.LEFT, "学员详情");
    }

    @Override
    public void performClick(View v) {
        // Only delegates to HeaderActivity; this screen adds no click handling of its own here.
        super.performClick(v);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Binds left to the back view explicitly before giving it the arrow icon.
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
    }

    private void initViews() {
        productType = (TextView) findViewById(R.id.productType);
        tv_student_details_name = (TextView) findViewById(R.id.tv_student_details_name);
        tv_student_details_productName = (TextView) findViewById(R.id.tv_student_details_productName);
        tv_student_details_beginTime = (TextView) findViewById(R.id.tv_student_details_beginTime);
        tv_student_details_sex = (TextView) findViewById(R.id.tv_student_details_sex);
        tv_student_details_telephone = (TextView) findViewById(R.id.tv_student_details_telephone);
        tv_student_details_checkAddress = (TextView) findViewById(R.id.tv_student_details_checkAddress);
        iv_student_details_image = (CircleImageView) findViewById(R.id.iv_student_details_image);
        tv_student_details_mailbox = (TextView) findViewById(R.id.tv_student_details_mailbox);
        rl_one_key_contract_student = (RelativeLayout) findViewById(R.id.rl_one_key_contract_student);
        tv_student_details_orderState = (TextView) findViewById(R.id.tv_student_details_orderState);

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // phoneNum comes from the last handled response.
        rl_one_key_contract_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取学员详情
     */
    private void obtainStudentDetails() {
        // Sends a GET for this orderId and shows the loading text while it runs. The anonymous
        // handler below receives the raw JSON body.
        NetworkRequest.requestByGet(this, "正在加载",
                Interfaces.studentDetails(orderId), new NetworkRequest.OnNetworkResponseHandler() {
                    @Override
                    public void onResponse(String json) {
                        Gson gson = new Gson();
                        // Gson fills Student by matching JSON keys to its field names.
                        Student student = gson.fromJson(json, Student.class);
                        tv_student_details_name.setText(student.name);// 设置姓名
                        tv_student_details_productName.setText(student.productName);// 设置产品名称
                        /* 设置订单状态 */
                        if (student.orderState.equals("6")) {
                            // Only orderState "6" gets the green finished label. Every other
                            // value, including unknown ones, shows the red in-study label.
                            tv_student_details_orderState.setText("已结业");
                            tv_student_details_orderState.setTextColor(getResources().getColor(R.color.green));
                        } else {
                            tv_student_details_orderState.setText("在学");
                            tv_student_details_orderState.setTextColor(getResources().getColor(R.color.red));
                        }

                        tv_student_details_mailbox.setText(student.mailbox);// 设置邮箱
                        tv_student_details_beginTime.setText(student.beginTime);// 设置预计开班时间
                        tv_student_details_sex.setText(student.sex);// 设置性别
                        tv_student_details_telephone.setText(student.telephone);// 设置电话
                        tv_student_details_checkAddress.setText(student.addressName);// 设置地址

                        // Labels depend on both codes. For example, productType "1" with
                        // productChildreType "1" gives the red pay-later label, and "1" with "2"
                        // gives the pay-first label in the default colour. productType "1" with
                        // any other child code, or any productType other than "1", shows the
                        // custom label.
                        if (TextUtils.equals("1", student.productType)) {
                            if (TextUtils.equals("1", student.productChildreType)) {
                                productType.setText("先学后付");
                                productType.setTextColor(getResources().getColor(R.color.red));
                            } else if (TextUtils.equals("2", student.productChildreType)) {
                                productType.setText("先付后学");
                            } else {
                                productType.setText("订制");
                            }
                        } else {
                            productType.setText("订制");
                        }

                        // Kept so the contact row's click listener can dial this number later.
                        phoneNum = student.telephone;
                        //显示图片
                        Tools.loadImageResourceNew(student.imageUrl, iv_student_details_image,
                                new SimpleImageLoadingListener(), R.drawable.student_details_place_holder);
                    }

                });
    }
    /**
     * Maps the integer codes 1, 2 and 3 to the same three labels used above. Any other value
     * returns an empty string.
     */
    private String getProductType(int type){
       String text="";
        switch (type) {
            case 1:
                text="先学后付";
                break;
            case 2:
                text="先付后学";
                break;
            case 3:
                text="订制";
        }
        return text ;
    }
    }
