/*
 * Shows the coach's reservations in a pull-to-refresh list whose loading, paging and date
 * filtering are all delegated to MyReservationListViewAdapter. The view is built in onCreateView,
 * and every resume reloads the list from the top. Pulling down reloads the list and pulling up
 * loads further entries. The toolbar's right button opens a date-range search dialog, and the
 * confirmed range comes back through onConfirm and goes to the adapter.
 */
package com.obsatec.coach.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.activities.dialog.CommentSearchDialog;
import com.obsatec.coach.adapter.MyReservationListViewAdapter;
import com.obsatec.coach.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyReservationFragment extends ObsaTecFragment implements CommentSearchDialog.OnConfirmListener {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Created in initViews, so it is non-null from onCreateView onward; onResume relies on this
     * because the fragment lifecycle runs onCreateView before onResume.
     */
    private MyReservationListViewAdapter adapter;
    private CommentSearchDialog commentSearchDialog;
    private Dialog dialog_datePicker;
    private int mDay;
    private int mMonth;
    private int mYear;
    private TextView tv_dateCancel;
    private TextView tv_dateConfirm;
    private TextView tv_date_endDate;
    private TextView tv_date_startDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_reservation_fragment_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public int getLeftResource() {
        return R.drawable.arrow_back;
    }

    @Override
    public int getRightResource() {
        return R.drawable.coach_search;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the top on every resume, including the first, so the list is first filled
        // here rather than in initViews, and returning to the screen shows fresh data.
        adapter.refreshUp(pullToRefreshListView);
    }

    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.plv_my_reservation_fragment);
        adapter = new MyReservationListViewAdapter(getActivity());
        // BOTH enables the two gestures handled below: pulling down calls refreshUp to reload, and
        // pulling up calls refreshDown to extend the list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(pullToRefreshListView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(pullToRefreshListView);
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        // Runs after the adapter is attached, so the shared setup in Tools sees the list view with
        // its adapter already set.
        Tools.initRefreshListView(getActivity(),pullToRefreshListView);
    }

    @Override
    public String getTitle() {
        return "我的预约";
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        UserApplication.backCount=0;
        // The dialog is built once and reused; the listener is registered only at creation, so
        // later clicks show the same instance with its listener still set.
        if (null == commentSearchDialog) {
            commentSearchDialog = new CommentSearchDialog(getActivity(), R.style.callDialog);
            commentSearchDialog.setOnConfirmListener(this);
        }
        commentSearchDialog.show();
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
    public void onConfirm(String start, String end) {
        adapter.search(start, end);
    }
}
