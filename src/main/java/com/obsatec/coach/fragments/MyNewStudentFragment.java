/*
 * Shows the coach's student list in a pull-to-refresh list that can be pulled from both ends,
 * leaving loading to MyNewStudentListViewAdapter. The right title-bar button opens a popup of
 * three status labels, and the label picked comes back through select to the adapter's orderState.
 */
package com.obsatec.coach.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.activities.StatePopWindowActivity;
import com.obsatec.coach.adapter.MyNewStudentListViewAdapter;
import com.obsatec.coach.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyNewStudentFragment extends ObsaTecFragment implements StatePopWindowActivity.OnStateSelector {

    private PullToRefreshListView plv;
    private MyNewStudentListViewAdapter adapter;
    private List<String> list_student_state;

    @Override
    public String getTitle() {
        return "我的学员";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.my_new_student_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The adapter is created first so the refresh listener and setAdapter below share the same
        // instance.
        adapter = new MyNewStudentListViewAdapter(getActivity());
        plv = ((PullToRefreshListView) view.findViewById(R.id.my_student_plv));
        // BOTH lets the list refresh from a pull at the top or the bottom.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down calls refreshUp and pull-up calls refreshDown; both get the list view,
                // presumably so the adapter can end the refresh.
                adapter.refreshUp(plv);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(plv);
            }
        });
        plv.setAdapter(adapter);
        Tools.initRefreshListView(getActivity(), plv);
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
    public void onRightClick(View view) {
        UserApplication.backCount=0;
        // The label list is rebuilt on each tap, and this fragment is passed as the
        // OnStateSelector so that the chosen label reaches select.
        list_student_state = new ArrayList<>();
        list_student_state.add("正在学习");
        list_student_state.add("已经结业");
        list_student_state.add("全部学员");
        StatePopWindowActivity statePopWindowActivity = new StatePopWindowActivity(getActivity(), list_student_state,this);
        statePopWindowActivity.showPopupWindow(view);
    }


    @Override
    public int getLeftResource() {
        return R.drawable.add_student_icon;
    }

    @Override
    public void select(String state) {
        // The label text itself, such as "全部学员", goes to the adapter, not its position in the
        // list.
        adapter.orderState(state);
    }
}
