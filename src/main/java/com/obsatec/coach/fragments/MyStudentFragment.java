/*
 * Lists the coach's students on a ViewPager with one page per Types.MyStudentFilterType, kept in
 * step with a row of filter tabs. A tab click selects the matching filter and moves the pager to
 * the page whose index equals that filter's ordinal. A swipe does the reverse, highlighting the
 * tab at the new page index. The right toolbar button opens a popup of study states, and the
 * chosen state is applied through the adapter to whichever page is currently shown.
 */
package com.obsatec.coach.fragments;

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
import com.obsatec.coach.activities.StatePopWindowActivity;
import com.obsatec.coach.adapter.MyStudentFilterViewpagerAdapter;
import com.obsatec.coach.model.Types;

import java.util.ArrayList;
import java.util.List;

public class MyStudentFragment extends ObsaTecFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener,StatePopWindowActivity.OnStateSelector {

    private ViewPager pager;

    private LinearLayout filterLayout;

    private MyStudentFilterViewpagerAdapter adapter;

    private List<String> list_student_state;

    @Override
    public String getTitle() {
        return "我的学员";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_my_student_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        filterLayout = (LinearLayout) view.findViewById(R.id.filters);
        // Each filter type hooks its own tab inside filterLayout with this fragment as the click
        // listener, so every tab click reaches onClick.
        for (Types.MyStudentFilterType type : Types.MyStudentFilterType.values()) {
            type.init(filterLayout, this);
        }

        pager = (ViewPager) view.findViewById(R.id.pager_coach_my_student);
        adapter = new MyStudentFilterViewpagerAdapter(getActivity());
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8.0, cast to 8
        // px, and any fraction is truncated.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Starts with the package filter highlighted; the pager is not moved here, so page 0 stays
        // current.
        Types.MyStudentFilterType.FILTER_MY_STUDENT_PACKAGE.select(filterLayout);

    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public int getRightResource() {
        return R.drawable.screening;
    }

    @Override
    public int getLeftResource() {
        return R.drawable.add_student_icon;
    }

    @Override
    public void onRightClick(View view) {
        UserApplication.backCount=0;
        // A fresh three-item list is built on each click, and the popup hands one of these strings
        // back to select.
        list_student_state=new ArrayList<>();
        list_student_state.add("正在学习");
        list_student_state.add("已经结业");
        list_student_state.add("全部学员");
        StatePopWindowActivity statePopWindowActivity=new StatePopWindowActivity(getActivity(),list_student_state,this);
        statePopWindowActivity.showPopupWindow(view);
    }

    @Override
    public void onClick(View v) {
        UserApplication.backCount=0;
        int id = v.getId();

        // Defaults to the package filter when no tab id matches the clicked view; if several
        // matched, the loop keeps the last one.
        Types.MyStudentFilterType filter = Types.MyStudentFilterType.FILTER_MY_STUDENT_PACKAGE;
        for (Types.MyStudentFilterType tab : Types.MyStudentFilterType.values()) {
            if (tab.id == id) {
                filter = tab;
            }
        }
        selectFilter(filter);
    }

    private void selectFilter(Types.MyStudentFilterType filter) {
        filter.select(filterLayout);
        // Page index and enum ordinal are treated as the same thing, so the adapter's pages must
        // follow the enum's declaration order.
        pager.setCurrentItem(filter.ordinal());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        UserApplication.backCount=0;
        // Indexes values() by page position, so the adapter must not have more pages than there
        // are filter types, or this throws ArrayIndexOutOfBoundsException.
        Types.MyStudentFilterType.values()[position].select(filterLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void select(String state) {
        // Passes the current page index, so the state filter applies only to the page that is
        // visible.
        adapter.orderState(state,pager.getCurrentItem());
    }
}
