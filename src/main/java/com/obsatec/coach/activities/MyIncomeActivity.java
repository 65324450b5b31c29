/*
 * Income screen with one filter tab and one ViewPager page per MyIncomeFilterType, kept in step
 * both ways. Tapping a tab moves the pager to that tab's ordinal, and swiping selects the tab at
 * the new position. The header's right button opens a dialog whose start and end fields each
 * launch a DatePickerDialog. Confirming passes both field texts and the current page index to the
 * adapter's dateSearch. Both pickers and both display methods share one year, month and day.
 */
package com.obsatec.coach.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.MyIncomeFilterViewPagerAdapter;
import com.obsatec.coach.model.Types;

import java.util.Calendar;

public class MyIncomeActivity extends HeaderActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout filterLayout;
    private ViewPager pager;
    private MyIncomeFilterViewPagerAdapter adapter;

    /**
     * Shared by both pickers. mMonth is zero-based, as Calendar and DatePicker give it, and is
     * shifted by one only when displayed.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView tv_date_startDate;// 开始时间
    private TextView tv_date_endDate;//结束时间
    private Dialog dialog_datePicker;
    private TextView tv_dateConfirm;//确定选择
    private TextView tv_dateCancel;//取消选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_my_income_layout);
        initView();
    }

    private void initView() {
        filterLayout = (LinearLayout) findViewById(R.id.filters_my_income);

        // Each enum value sets up its own tab inside filterLayout, with this activity passed
        // along.
        for (Types.MyIncomeFilterType tab : Types.MyIncomeFilterType.values()) {
            tab.init(filterLayout, this);
        }
        pager = (ViewPager) findViewById(R.id.viewpager_my_income);
        adapter = new MyIncomeFilterViewPagerAdapter(this);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the screen density; for example, a density of 2.0 gives 8
        // px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Only the tab is highlighted here, and the pager is not moved by this call.
        Types.MyIncomeFilterType.FILTER_MY_INCOME_PACKAGE.select(filterLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, "我的收入");
    }

    private void selectFilter(Types.MyIncomeFilterType tab) {
        tab.select(filterLayout);
        // Uses the ordinal as the page index, so the enum order must match the adapter's page
        // order.
        pager.setCurrentItem(tab.ordinal());
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // Each tap rebuilds the dialog and resets the shared date to today, so both fields start
        // out showing today's date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        mMonth = c.get(Calendar.MONTH);// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        /**选择时间对话框*/
        dialog_datePicker = new AlertDialog.Builder(this).create();
        LinearLayout layout_datePicker = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.date_picker_layout, null);
        tv_date_startDate = (TextView) layout_datePicker.findViewById(R.id.tv_date_startDate);
        tv_date_startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the shared date, which may already hold the date last picked in either
                // picker.
                new DatePickerDialog(MyIncomeActivity.this, mStartDateSetListener, mYear, mMonth, mDay).show();
            }
        });

        tv_date_endDate = (TextView) layout_datePicker.findViewById(R.id.tv_date_endDate);
        tv_date_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MyIncomeActivity.this, mEndDateSetListener, mYear, mMonth, mDay).show();
            }
        });

        tv_dateCancel = (TextView) layout_datePicker.findViewById(R.id.tv_dateCancel);
        tv_dateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_datePicker.dismiss();
            }
        });


        tv_dateConfirm = (TextView) layout_datePicker.findViewById(R.id.tv_dateConfirm);
        tv_dateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String beginTime = tv_date_startDate.getText().toString();
                String endTIme = tv_date_endDate.getText().toString();
                // Sends the displayed yyyy-MM-dd texts together with the index of the page
                // currently shown.
                adapter.dateSearch(beginTime, endTIme, pager.getCurrentItem());
                dialog_datePicker.dismiss();
            }
        });
        dialog_datePicker.show();
        // Content is set after show() for the same reason as other AlertDialogs, and the two
        // display updates follow because they write into the views just attached.
        dialog_datePicker.getWindow().setContentView(layout_datePicker);
        updateStartDateDisplay();
        updateEndDateDisplay();
    }


    /**
     * Picking a start date overwrites the shared fields, so the end picker then opens at that date
     * too.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateStartDateDisplay();
                }
            };
    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateEndDateDisplay();
                }
            };

    /**
     * Pads month and day to two digits; for example, mMonth 2 and mDay 7 give "03" and "07", while
     * mMonth 10 and mDay 15 give "11" and "15".
     */
    private void updateStartDateDisplay() {
        tv_date_startDate.setText(
                new StringBuilder()
                        .append(mYear).append("-")
                        .append((mMonth + 1 < 10 ? "0" : "") + (mMonth + 1)).append("-")
                        .append((mDay < 10 ? "0" : "") + mDay));
    }

    /**
     * Uses the same format, but reads the shared fields, so it shows whichever date was picked
     * last.
     */
    private void updateEndDateDisplay() {
        tv_date_endDate.setText(
                new StringBuilder()
                        .append(mYear).append("-")
                        .append((mMonth + 1 < 10 ? "0" : "") + (mMonth + 1)).append("-")
                        .append((mDay < 10 ? "0" : "") + mDay));
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Re-binds left to the R.id.back view before setting its icon.
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right.setImageResource(R.drawable.search);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Indexes the enum by page position, which depends on the same order rule as selectFilter.
        Types.MyIncomeFilterType.values()[position].select(filterLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void performClick(View v) {
        // Maps the clicked view's id to its tab; an id that matches no tab falls back to the
        // package tab.
        int id = v.getId();
        Types.MyIncomeFilterType selectedTab = Types.MyIncomeFilterType.FILTER_MY_INCOME_PACKAGE;
        for (Types.MyIncomeFilterType tab : Types.MyIncomeFilterType.values()) {
            if (tab.id == id) {
                selectedTab = tab;
            }
        }
        selectFilter(selectedTab);
    }
}
