/*
 * Lists the students passed in the "datas" extra. The header's right button sends the same list on
 * to MapActivity to be shown as map markers.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.MapShuttleStudentListAdapter;
import com.obsatec.coach.model.Student;

import java.util.ArrayList;

public class MapShuttleStudentActivity extends HeaderActivity {
    private MapShuttleStudentListAdapter adapter;
    private Intent intent;
    private ArrayList<Student> list;
    private ListView listview_shuttle_student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_shuttle_student_list_layout);
        intent = getIntent();
        listview_shuttle_student = (ListView) findViewById(R.id.listview_shuttle_student);
        // Unchecked cast of the Serializable extra; a missing extra gives null, which goes to the
        // adapter as is.
        list = (ArrayList<Student>) intent.getSerializableExtra("datas");
        adapter = new MapShuttleStudentListAdapter(this, list);
        listview_shuttle_student.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, "地图展示学员");
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
        // BOTH header style shows this right button, whose click reaches onRightClick.
        right.setImageResource(R.drawable.sure_coach);
    }

    /**
     * 在地图上显示学员
     */
    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, MapActivity.class);
        // The same list object read from the incoming intent is passed on under the same key that
        // MapActivity reads.
        intent.putExtra("datas", list);
        startActivity(intent);
    }
}
