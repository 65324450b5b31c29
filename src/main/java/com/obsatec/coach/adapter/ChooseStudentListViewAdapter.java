/*
 * Lists students for the teacher in Fields.TEACHERID, showing each one's image, name and address.
 * The rows come from a list the caller supplies, not from the reply: parse ignores the response
 * body and returns that same list, which the base adapter appends to its own rows after each
 * successful request to the shuttle student URL. getView takes each row's student from the
 * caller's list by position, while the row count comes from the base adapter's rows.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseStudentListViewAdapter extends ObsaTecListViewBaseAdapter<Student> {
    private ArrayList<Student> list;

    /**
     * Stores the caller's list, which both parse and getView read, then starts the first request.
     */
    public ChooseStudentListViewAdapter(Context context, ArrayList<Student> list) {
        super(context);
        this.list = list;
        request();
    }

    private class ViewHolder implements View.OnClickListener {
        private CircleImageView iv_choose_student;
        private TextView tv_choose_student_studentName;
        private TextView tv_choose_student_address;
        private CheckBox cb_choose_student;
        private int state = 1;

        public ViewHolder(View view) {
            iv_choose_student = (CircleImageView) view.findViewById(R.id.iv_choose_student);
            tv_choose_student_studentName = (TextView) view.findViewById(R.id.tv_choose_student_studentName);
            tv_choose_student_address = (TextView) view.findViewById(R.id.tv_choose_student_address);
            view.setOnClickListener(this);
        }

        public void init(Student student) {
            SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
            // Loads studentUrl into the round image through Tools.loadImageResourceNew, passing a
            // new plain listener and the student_small_head_list drawable.
            Tools.loadImageResourceNew(student.studentUrl, iv_choose_student, animateFirstListener,
                    R.drawable.student_small_head_list);
            tv_choose_student_studentName.setText(student.studentName);
            tv_choose_student_address.setText(student.addressName);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.choose_student_listview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads from the caller's list rather than getItem, so position has to stay within that
        // list's size.
        Student student = list.get(position);
        viewHolder.init(student);

        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        return Interfaces.shuttleStudentList(Fields.TEACHERID, page);
    }

    @Override
    protected List<Student> parse(String responseBody) {
        return list;
    }
}
