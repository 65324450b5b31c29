/*
 * Lets the coach search for students to claim by name and page through the results in a
 * pull-to-refresh list. ClaimListViewAdapter owns the data and the requests. This activity only
 * forwards the search text and the pull gestures to it.
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.ClaimListViewAdapter;
import com.obsatec.coach.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 认领学员：按姓名搜索可认领的学员，上下拉分页。
 */
public class ClaimStudentActivity extends HeaderActivity {

    private PullToRefreshListView pullToRefreshListView;
    private ClaimListViewAdapter adapter;
    /**
     * 输入学员姓名
     */
    private EditText search_claim_student;
    /**
     * 搜索按钮
     */
    private ImageView search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_student_layout);
        initViews();
    }

    private void initViews() {
        search_claim_student = (EditText) findViewById(R.id.search_claim_student);
        search = (ImageView) findViewById(R.id.search);
        // The listener uses adapter, which is assigned below. The listener runs only on a click
        // after initViews has finished, so adapter is set by then.
        search.setOnClickListener(new View.OnClickListener() {// 搜索按钮

            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed. An empty name is still passed to search.
                String name = search_claim_student.getText().toString().trim();
                adapter.search(name);
            }
        });
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_claim_student);
        adapter = new ClaimListViewAdapter(this);
        // Pull-down goes to refreshUp and pull-up to refreshDown.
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
        Tools.initRefreshListView(this, pullToRefreshListView);
    }

    @Override
    protected void initHeaderView() {
        // Overridden so the back arrow is set each time initHeaderStyle rebuilds the header from
        // onStart.
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, "认领学员");
    }

}
