/*
 * Shows the grab-order lists as pages of a ViewPager, with one filter button per
 * GrabListFilterType above it. Pages are indexed by the filters' ordinals. Tapping a filter
 * selects it and moves the pager to its ordinal, and swiping to a page selects the filter with
 * that ordinal, so the enum's order must match the adapter's page order. The title bar shows no
 * left button and a right button that opens the bid records.
 */
package com.obsatec.coach.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.activities.BidRecordActivity;
import com.obsatec.coach.adapter.GrabListFilterViewPagerAdapter;
import com.obsatec.coach.model.Types;

public class GrabListFragment extends ObsaTecFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private GrabListFilterViewPagerAdapter adapter;
    private LinearLayout filterLayout;

    @Override
    public String getTitle() {
        return "抢单列表";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the fragment's container attaches the returned view.
        View view = inflater.inflate(R.layout.filter_grab_list_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view)
    {
        filterLayout = (LinearLayout) view.findViewById(R.id.filters_grab_list);
        for (Types.GrabListFilterType type : Types.GrabListFilterType.values())
        {
            // Each filter type is given the filter container and this fragment, whose onClick
            // handles the filter buttons.
            type.init(filterLayout, this);
        }
        pager = (ViewPager) view.findViewById(R.id.pager_coach_grab_list);
        adapter = new GrabListFilterViewPagerAdapter(getActivity());
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // Turns 4 dp into pixels for the gap between pages; on a screen with density 2.0 this
        // gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Marks the custom filter as selected when the view is built; only the filter changes
        // here, not the pager's current item.
        Types.GrabListFilterType.FILTER_GRAB_LIST_CUSTOM.select(filterLayout);
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public boolean isRight() {
        return true;
    }
    @Override
    public int getRightResource() {
        return R.drawable.bid_record;
    }

    @Override
    public void onRightClick(View v) {
        // UserApplication.backCount is set back to 0 before the bid record screen opens.
        UserApplication.backCount = 0;
        Intent i_bid_record = new Intent(getActivity(), BidRecordActivity.class);
        startActivity(i_bid_record);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Defaults to the learn-drive filter when no filter id matches the clicked view; if
        // several matched, the last one in enum order would win.
        Types.GrabListFilterType selectedTab = Types.GrabListFilterType.FILTER_GRAB_LIST_LEARN_DRIVE;
        for (Types.GrabListFilterType tab : Types.GrabListFilterType.values())
        {
            if (tab.id == id)
            {
                selectedTab = tab;
            }
        }
        selectFilter(selectedTab);
    }

    private void selectFilter(Types.GrabListFilterType tab) {
        tab.select(filterLayout);

        // Moving the pager also fires onPageSelected, which selects the same filter again from the
        // page index.
        pager.setCurrentItem(tab.ordinal());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Assumes the adapter has no more pages than there are filter types, or the array index
        // goes out of range.
        Types.GrabListFilterType.values()[position].select(filterLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
