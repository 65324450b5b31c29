/*
 * Shows a non-refreshing list of students from ShuttleStudentListViewAdapter, from which the coach
 * picks students to pick up or drop off. The right toolbar button opens a confirmation dialog.
 * Confirming with at least one student selected starts MapShuttleStudentActivity, with the
 * selection passed under the "datas" extra. Confirming with none shows a toast asking for a
 * selection. The adapter alone holds the selection state, and it is read at the moment of
 * confirmation.
 */
package com.obsatec.coach.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.activities.MapShuttleStudentActivity;
import com.obsatec.coach.activities.dialog.ShuttleListDialog;
import com.obsatec.coach.adapter.ShuttleStudentListViewAdapter;
import com.obsatec.coach.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ShuttleStudentFragment extends ObsaTecFragment {

    private PullToRefreshListView pullToRefreshListView;
    private ShuttleStudentListViewAdapter adapter;
    private ShuttleListDialog shuttleListDialog;
    private Dialog dialog_shuttle_student;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shuttle_student_fragment_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public int getLeftResource() {
        return R.drawable.arrow_back;
    }

    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.plv_shuttle_student_fragment);
        adapter = new ShuttleStudentListViewAdapter(getActivity());
        // DISABLED turns off both pull gestures, so unlike the reservation list this one has no
        // refresh listener and shows only what the adapter supplies.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setAdapter(adapter);
        Tools.initRefreshListView(getActivity(), pullToRefreshListView);
    }

    @Override
    public String getTitle() {
        return "接送学员";
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // A new dialog and layout are built on every click and the field is overwritten; the
        // handlers below read the field, so they dismiss whichever dialog was built last.
        dialog_shuttle_student = new AlertDialog.Builder(getActivity()).create();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.shuttle_is_sure_dialog, null);
        TextView textView_cancel = (TextView) layout.findViewById(R.id.coach_shuttle_cancel);
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_shuttle_student.dismiss();
            }
        });
        TextView textView_sure = (TextView) layout.findViewById(R.id.coach_shuttle_sure);
        textView_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before checking, so the dialog closes in both outcomes.
                dialog_shuttle_student.dismiss();
                // The selection is read at confirmation time, so all choices made in the list up
                // to this moment are included.
                if (adapter.getSelectStudent().size()!=0){
                    Intent intent=new Intent(getActivity(),MapShuttleStudentActivity.class);
                    // The target activity must read the list back under the same "datas" key.
                    intent.putExtra("datas",adapter.getSelectStudent());
                    startActivity(intent);
                }else {
                    // The message asks the coach to select students; the dialog is already closed,
                    // so another right-button click is needed to try again.
                    Toast.makeText(getActivity(),"请选择学员！！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog_shuttle_student.show();
        // Set after show(): an AlertDialog builds its own window content when first shown, so
        // setting the custom layout afterward replaces that content instead of being overwritten
        // by it.
        dialog_shuttle_student.getWindow().setContentView(layout);
        UserApplication.backCount=0;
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
        return R.drawable.start_shuttle;
    }
}
