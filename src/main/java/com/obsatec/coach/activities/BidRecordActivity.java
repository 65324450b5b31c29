/*
 * Pairs a row of filter tabs with a ViewPager, where each page index equals the ordinal of a
 * Types.BidRecordFilterType value. A tap on a tab reaches performClick through HeaderActivity,
 * which highlights the tab and moves the pager. A swipe calls onPageSelected, which highlights the
 * matching tab, so the tabs and pages stay in step in both directions.
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.BidRecordListFilterViewPagerAdapter;
import com.obsatec.coach.model.Types;

/**
 * 竞标记录：全部/已中/未中/正在 四个标签，每页一个竞标列表。
 */
public class BidRecordActivity extends HeaderActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout filterLayout;
    private ViewPager pager;
    private BidRecordListFilterViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bid_record_layout);
        initView();
    }

    private void initView() {
        filterLayout = (LinearLayout) findViewById(R.id.filters_bid_record);

        // Each filter value is given filterLayout and this activity, so its tab clicks land in
        // performClick.
        for (Types.BidRecordFilterType tab : Types.BidRecordFilterType.values()) {
            tab.init(filterLayout, this);
        }
        pager = (ViewPager) findViewById(R.id.viewpager_bid_record);
        adapter = new BidRecordListFilterViewPagerAdapter(this);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // 4 dp is converted to pixels for the current screen; at density 2.0 this gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // This highlights the All tab only. The pager is left at its initial item.
        Types.BidRecordFilterType.FILTER_BID_RECORD_ALL.select(filterLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, "竞标记录");
    }

    private void selectFilter(Types.BidRecordFilterType tab) {
        tab.select(filterLayout);
        pager.setCurrentItem(tab.ordinal());
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is used directly as an index into values(), so the adapter's pages and the
        // filter values must stay in the same order and number.
        Types.BidRecordFilterType.values()[position].select(filterLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void performClick(View v) {
        int id = v.getId();
        // An id that matches no filter falls back to the All tab. The loop does not break, so if
        // ids repeat, the last match wins.
        Types.BidRecordFilterType selectedTab = Types.BidRecordFilterType.FILTER_BID_RECORD_ALL;
        for (Types.BidRecordFilterType tab : Types.BidRecordFilterType.values()) {
            if (tab.id == id) {
                selectedTab = tab;
            }
        }
        selectFilter(selectedTab);
    }
}
