/*
 * Shows the coach's default address above a pull-to-refresh list. AddressManagerListAdapter
 * handles the list's data, paging and deletion. The adapter reports the default address back
 * through OnAddressNumberCallback, and pulls in both directions are forwarded to it along with the
 * list view.
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.AddressManagerListAdapter;
import com.obsatec.coach.model.DefaultAddress;
import com.obsatec.coach.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 位置管理：默认位置加上可左滑删除的位置列表，上下拉分页。
 */
public class AddressManagerActivity extends HeaderActivity {

    private PullToRefreshListView pullToRefreshListView;
    private AddressManagerListAdapter adapter;
    /**
     * 默认位置
     */
    private TextView tv_default_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_manager_layout);
        initViews();
    }

    private void initViews() {
        tv_default_address = (TextView) findViewById(R.id.tv_default_address);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_address_manager);
        adapter = new AddressManagerListAdapter(this);
        // A null default address leaves the current text unchanged.
        adapter.setOnAddressNumberCallback(new AddressManagerListAdapter.OnAddressNumberCallback() {
            @Override
            public void onCallback(DefaultAddress defaultAddress) {
                if (defaultAddress != null) {
                    tv_default_address.setText(defaultAddress.addressName);
                }
            }
        });
        // BOTH enables pull-down and pull-up. Pull-down calls refreshUp and pull-up calls
        // refreshDown.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(pullToRefreshListView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(pullToRefreshListView);
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        Tools.initRefreshListView(this, pullToRefreshListView);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Overridden because initHeaderStyle calls initHeaderView on every onStart, so the back
        // arrow is set each time the header is styled.
        left.setImageResource(R.drawable.arrow_back);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, "位置管理");
    }
}
