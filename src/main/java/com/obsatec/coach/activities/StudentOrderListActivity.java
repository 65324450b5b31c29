/*
 * Shows a pull-to-refresh list of student orders backed by StudentOrderListViewAdapter. Pulling
 * down calls refreshUp and pulling up calls refreshDown. onResume also calls refreshUp, so the
 * list reloads each time the screen returns to the foreground. This depends on onCreate having
 * already created the adapter in initViews.
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.StudentOrderListViewAdapter;
import com.obsatec.coach.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StudentOrderListActivity extends HeaderActivity {

    private PullToRefreshListView pullToRefreshListView;
    private StudentOrderListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_order_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.refreshUp(pullToRefreshListView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BOTH sets up both header buttons, but only the left one is given an icon in
        // initHeaderView.
        initHeaderStyle(HeaderStyle.BOTH, "学员订单");
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_order_list);
        adapter = new StudentOrderListViewAdapter(this);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(pullToRefreshListView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(pullToRefreshListView);
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        // Runs after the adapter and listener are attached, using the widget Tools helper rather
        // than the network one.
        Tools.initRefreshListView(this, pullToRefreshListView);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
    }
}
