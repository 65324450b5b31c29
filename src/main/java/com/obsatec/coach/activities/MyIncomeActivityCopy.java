/*
 * Income summary screen. It loads total income, order count and four per-product sums and counts
 * for Fields.TEACHERID with a GET request. The first load in onCreate uses empty start and end
 * dates. Later loads use the range confirmed in a CommentSearchDialog opened from the header's
 * right button. Gson parses the JSON response into CoachOrderDetails, and each field is written to
 * its own TextView.
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.activities.dialog.CommentSearchDialog;
import com.obsatec.coach.model.CoachOrderDetails;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.google.gson.Gson;

public class MyIncomeActivityCopy extends HeaderActivity implements CommentSearchDialog.OnConfirmListener {
    private TextView tv_my_income_all_incomeCount;
    private TextView tv_my_income_all_orderCount;
    private TextView tv_my_income_all_productOneSum;
    private TextView tv_my_income_all_productOneCount;
    private TextView tv_my_income_all_productTwoSum;
    private TextView tv_my_income_all_productTwoCount;
    private TextView tv_my_income_all_productThreeSum;
    private TextView tv_my_income_all_productThreeCount;
    private TextView tv_my_income_all_productFourSum;
    private TextView tv_my_income_all_productFourCount;

    /**
     * Created lazily on the first search tap and reused, with this activity as its confirm
     * listener.
     */
    private CommentSearchDialog commentSearchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_income_all_layout_copy);
        initView();
        // Empty strings are passed as both beginTime and endTime for the first load.
        getMyIncomeAllData("", "");
    }

    private void initView() {
        tv_my_income_all_incomeCount = (TextView) findViewById(R.id.tv_my_income_all_incomeCount);
        tv_my_income_all_orderCount = (TextView) findViewById(R.id.tv_my_income_all_orderCount);
        tv_my_income_all_productOneSum = (TextView) findViewById(R.id.tv_my_income_all_productOneSum);
        tv_my_income_all_productOneCount = (TextView) findViewById(R.id.tv_my_income_all_productOneCount);
        tv_my_income_all_productTwoSum = (TextView) findViewById(R.id.tv_my_income_all_productTwoSum);
        tv_my_income_all_productTwoCount = (TextView) findViewById(R.id.tv_my_income_all_productTwoCount);
        tv_my_income_all_productThreeSum = (TextView) findViewById(R.id.tv_my_income_all_productThreeSum);
        tv_my_income_all_productThreeCount = (TextView) findViewById(R.id.tv_my_income_all_productThreeCount);
        tv_my_income_all_productFourSum = (TextView) findViewById(R.id.tv_my_income_all_productFourSum);
        tv_my_income_all_productFourCount = (TextView) findViewById(R.id.tv_my_income_all_productFourCount);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, "我的收入");
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        if (commentSearchDialog == null) {
            commentSearchDialog = new CommentSearchDialog(this, R.style.callDialog);
            commentSearchDialog.setOnConfirmListener(this);
        }
        commentSearchDialog.show();
    }

    @Override
    public void onConfirm(String start, String end) {
        // Reloads the summary with the range the dialog returns.
        getMyIncomeAllData(start, end);
    }


    public void getMyIncomeAllData(String beginTime, String endTime) {
        // Passes an empty loading message. Fields.PAGE, Fields.ROWS and the literal "5" are
        // forwarded to Interfaces.myIncomeData as they stand.
        NetworkRequest.requestByGet(this, "",
                Interfaces.myIncomeData(Fields.TEACHERID,
                        Fields.PAGE, Fields.ROWS, "5", beginTime, endTime),
                new NetworkRequest.OnNetworkResponseHandler() {
                    @Override
                    public void onResponse(String responseBody) {
                        // Each field is prefixed with "" so setText receives a String. An int
                        // passed alone would be read as a resource id rather than shown as text.
                        Gson gson = new Gson();
                        CoachOrderDetails coachOrderDetails = gson.fromJson(responseBody, CoachOrderDetails.class);
                        tv_my_income_all_incomeCount.setText("" + coachOrderDetails.incomeCount);
                        tv_my_income_all_orderCount.setText("" + coachOrderDetails.orderCount);
                        tv_my_income_all_productOneSum.setText("" + coachOrderDetails.productOneSum);
                        tv_my_income_all_productOneCount.setText("" + coachOrderDetails.productOneCount);
                        tv_my_income_all_productTwoSum.setText("" + coachOrderDetails.productTwoSum);
                        tv_my_income_all_productTwoCount.setText("" + coachOrderDetails.productTwoCount);
                        tv_my_income_all_productThreeSum.setText("" + coachOrderDetails.productThreeSum);
                        tv_my_income_all_productThreeCount.setText("" + coachOrderDetails.productThreeCount);
                        tv_my_income_all_productFourSum.setText("" + coachOrderDetails.productFourSum);
                        tv_my_income_all_productFourCount.setText("" + coachOrderDetails.productFourCount);
                    }
                });
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Re-binds left to the R.id.back view before setting its icon, as MyIncomeActivity does.
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right.setImageResource(R.drawable.search);
    }
}
