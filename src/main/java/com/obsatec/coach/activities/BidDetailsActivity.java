/*
 * Displays one bid read entirely from the launching intent's extras. The student name, age,
 * product name, introduction and price appear as text, the product type and bid state as images,
 * and the student's photo is loaded from studentUrl. No request is made here. The type, state and
 * URL extras are read in onCreate before initViews uses them, and the rest are read inside
 * initViews.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.network.Tools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 竞标详情：显示竞标记录列表传来的学员、需求和竞标状态。
 */
public class BidDetailsActivity extends HeaderActivity {
    private Intent intent;
    private Bundle bundle;

    private TextView tv_bid_details_studentName;
    private TextView tv_bid_details_studentAge;
    private TextView tv_bid_details_productName;
    private TextView tv_bid_details_productIntroduce;
    private TextView tv_bid_details_productPrice;
    private ImageView iv_bid_details_productType;
    private ImageView iv_bid_details_state;
    private ImageView iv_bid_details_image;

    /**需求类型*/
    private String productType;
    /**竞标状态*/
    private String state;
    /**学员头像url*/
    private String studentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bid_details_layout);

        // The bundle is kept in a field because initViews reads the remaining text extras from it.
        intent = getIntent();
        bundle = intent.getExtras();
        productType = bundle.getString("productType");
        state = bundle.getString("state");
        studentUrl = bundle.getString("studentUrl");

        initViews();
    }

    /**初始化组件
     */
    private void initViews() {
        tv_bid_details_studentName = (TextView) findViewById(R.id.tv_bid_details_studentName);
        tv_bid_details_studentName.setText(bundle.getString("studentName"));

        tv_bid_details_studentAge = (TextView) findViewById(R.id.tv_bid_details_studentAge);
        tv_bid_details_studentAge.setText(bundle.getString("studentAge"));

        tv_bid_details_productName = (TextView) findViewById(R.id.tv_bid_details_productName);
        tv_bid_details_productName.setText(bundle.getString("productName"));

        tv_bid_details_productIntroduce = (TextView) findViewById(R.id.tv_bid_details_productIntroduce);
        tv_bid_details_productIntroduce.setText(bundle.getString("productIntroduce"));

        tv_bid_details_productPrice = (TextView) findViewById(R.id.tv_bid_details_productPrice);
        // Bundle.getDouble returns 0.0 when the key is missing. Appending an empty string turns
        // the number into text, so a price of 150 shows as 150.0.
        tv_bid_details_productPrice.setText(bundle.getDouble("productPrice") + "");

        //需求类型：学驾在个性定制里是"1"，在需求里是"5"
        iv_bid_details_productType = (ImageView) findViewById(R.id.iv_bid_details_productType);
        // An empty or missing type leaves the image set by the layout. Any non-empty value other
        // than 1, 5, 6 or 7 gets the generic image.
        if (!TextUtils.isEmpty(productType)) {
            if (productType.equals("1") || productType.equals("5")) {
                iv_bid_details_productType.setImageResource(R.drawable.learn_drive_personality);
            } else if (productType.equals("6")) {
                iv_bid_details_productType.setImageResource(R.drawable.sparring_personality);
            } else if (productType.equals("7")) {
                iv_bid_details_productType.setImageResource(R.drawable.simulaation_test_personality);
            } else {
                iv_bid_details_productType.setImageResource(R.drawable.other_personality);
            }
        }

        //竞标状态：1正在竞标，2已中标，其他未中标
        iv_bid_details_state = (ImageView) findViewById(R.id.iv_bid_details_state);
        // TextUtils.equals accepts null, so a missing state falls through to the not-won image.
        if (TextUtils.equals("1", state)) {
            iv_bid_details_state.setImageResource(R.drawable.biding);
        } else if (TextUtils.equals("2", state)) {
            iv_bid_details_state.setImageResource(R.drawable.bided);
        } else {
            iv_bid_details_state.setImageResource(R.drawable.not_bid);
        }

        iv_bid_details_image = (ImageView) findViewById(R.id.iv_bid_details_image);
        // anonymous is passed as the default image argument for the student photo.
        Tools.loadImageResourceNew(studentUrl, iv_bid_details_image, new SimpleImageLoadingListener(), R.drawable.anonymous);
    }

    /**初始化标题
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The header is styled in onStart, after setContentView in onCreate has put the header
        // views in place.
        initHeaderStyle(HeaderStyle.LEFT, "竞标详情");
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
    }
}
