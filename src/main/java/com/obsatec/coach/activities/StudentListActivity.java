/*
 * Lists the students of one product, with name search and pull-to-refresh at both ends. The
 * activity only wires up the views and forwards each gesture to StudentListViewAdapter, which does
 * the loading and filtering. productId comes from the launching intent, defaulting to 1, and is
 * given to the adapter when it is constructed.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.StudentListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StudentListActivity extends HeaderActivity {

    private PullToRefreshListView pullToRefreshListView;
    private StudentListViewAdapter adapter;
    private int productId;
    private Intent intent;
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
        setContentView(R.layout.student_list_layout);
        intent = getIntent();
        productId = intent.getIntExtra("productId", 1);
        initViews();
    }

    private void initViews() {
        search_claim_student = (EditText) findViewById(R.id.search_claim_student);
        search = (ImageView) findViewById(R.id.search);
        // The listener refers to adapter, which is assigned a few lines below. This works because
        // a click can only arrive after initViews has finished.
        search.setOnClickListener(new View.OnClickListener() {// 搜索按钮

            @Override
            public void onClick(View v) {
                String name = search_claim_student.getText().toString().trim();

                // Turning touch-mode focusability off and back on drops focus from the input box
                // while keeping it tappable.
                search_claim_student.setFocusableInTouchMode(false);
                search_claim_student.setFocusableInTouchMode(true);
                // The trimmed text is passed on even when empty; the adapter decides what an empty
                // name means.
                adapter.searchStudent(name);
            }
        });
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.student_list_plv);
        adapter = new StudentListViewAdapter(this, productId);
        // BOTH enables both gestures: pulling down calls refreshUp and pulling up calls
        // refreshDown, and each receives the list view itself.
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
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Unlike the details screen, left is not looked up here, so this relies on
        // HeaderActivity.initHeaderView having assigned it.
        left.setImageResource(R.drawable.arrow_back);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, "学员列表");
    }


}
