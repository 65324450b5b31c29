/*
 * Shows a teacher's students for shuttle pickup as a paged list with a check box per row, and
 * collects the ones marked. Each Student's isShuttle flag holds the selection state. A row tap
 * flips it on the shared data object, notifyDataSetChanged rebinds the rows so each check box
 * follows its flag, and getSelectStudent reads the flags back. Loading goes through the base
 * class, which builds each page's URL with getRequestUrl and turns the JSON response into Students
 * with parse.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ShuttleStudentListViewAdapter extends ObsaTecListViewBaseAdapter<Student> {

    public ShuttleStudentListViewAdapter(Context context) {
        super(context);
        // Starts loading the first page as soon as the adapter is built.
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.listview_shuttle_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set before init so the holder knows which row it now shows.
        viewHolder.position = position;
        viewHolder.init(getItem(position));
        return convertView;
    }

    /**
     * Walks the loaded data in list order and returns a new list of the students with isShuttle
     * set. The list is empty when nothing is checked or nothing has loaded.
     */
    public ArrayList<Student> getSelectStudent() {
        ArrayList<Student> list = new ArrayList<>();
        for (Student student : data) {
            if (student.isShuttle) {
                list.add(student);
            }
        }

        return list;
    }

    @Override
    protected String getRequestUrl(int page) {
        // Only the teacher id and the page are sent, with no page size or filter, unlike the other
        // student lists.
        return Interfaces.shuttleStudentList(Fields.TEACHERID, page);
    }

    @Override
    protected List<Student> parse(String jsonData) {
        Gson gson = new Gson();
        // 调用gson对象的fromJson解析json集合数据
        return gson.fromJson(jsonData,
                new TypeToken<List<Student>>() {
                }.getType());
    }

    private class ViewHolder implements View.OnClickListener {

        private TextView tv_shuttle_list_name;
        private TextView tv_shuttle_list_telephone;
        private TextView tv_my_student_package_orderState;
        private CircleImageView iv_my_student_package_picture;
        private ImageView iv_my_student_package_productType;
        private CheckBox cb_shuttle_list_student;
        public int orderId;
        public Student mStudent;
        public int state = 1;
        public int position;
        private View view;

        public ViewHolder(View convertView) {
            view = convertView;
            tv_shuttle_list_name = (TextView) convertView.findViewById(R.id.tv_shuttle_list_name);
            tv_shuttle_list_telephone = (TextView) convertView.findViewById(R.id.tv_shuttle_list_telephone);
            tv_my_student_package_orderState = (TextView) convertView.findViewById(R.id.tv_my_student_package_orderState);
            iv_my_student_package_productType = (ImageView) convertView.findViewById(R.id.iv_my_student_package_productType);
            iv_my_student_package_picture = (CircleImageView) convertView.findViewById(R.id.iv_my_student_package_picture);
            cb_shuttle_list_student = (CheckBox) convertView.findViewById(R.id.cb_shuttle_list_student);
            // Only the view with id item takes the tap, not the whole row.
            convertView.findViewById(R.id.item).setOnClickListener(this);
        }

        public void init(Student student) {
            mStudent = student;
            AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
            Tools.loadImageResourceNew(student.studentUrl, iv_my_student_package_picture, displayListener, R.drawable.anonymous);
            tv_shuttle_list_name.setText(student.studentName);
            tv_shuttle_list_telephone.setText(student.telephone);
            // The order-state view is hidden in this list.
            tv_my_student_package_orderState.setVisibility(View.INVISIBLE);
            // The bound Student is kept on the clickable view so onClick finds the object for this
            // row even after the view is recycled.
            view.findViewById(R.id.item).setTag(mStudent);
            // The check box only mirrors the flag. It changes only through a rebind after a tap.
            cb_shuttle_list_student.setChecked(mStudent.isShuttle);
            orderId = student.orderId;
        }

        @Override
        public void onClick(View v) {
            // v is the item view itself, and findViewById on a view returns that view when its own
            // id matches. So this reads the Student stored by init.
            Student student = (Student) v.findViewById(R.id.item).getTag();
            student.isShuttle = !student.isShuttle;
            // Sets the app-wide backCount to zero on each selection change.
            UserApplication.backCount = 0;
            ShuttleStudentListViewAdapter.this.notifyDataSetChanged();
        }
    }
}
