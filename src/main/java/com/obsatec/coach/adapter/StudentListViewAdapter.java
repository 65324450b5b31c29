/*
 * Lists the students of one product for the teacher in pages, with an optional name search. The
 * base class loads pages through getRequestUrl and parse. searchStudent stores the name and
 * restarts the list, so every page after that carries it. Rows are bound through a ViewHolder kept
 * in the view's tag, and tapping a row opens StudentDetailsActivity with the bound student's order
 * id.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.activities.StudentDetailsActivity;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StudentListViewAdapter extends ObsaTecListViewBaseAdapter<Student> {

    /**
     * Product whose students are listed. It is fixed for the adapter's life.
     */
    private int productId;
    /**
     * Search text sent with each page request. It starts empty, so the first load from the
     * constructor carries no name.
     */
    private String name = "";

    public StudentListViewAdapter(Context context, int productId) {
        super(context);
        this.productId = productId;
        request();
    }

    /**
     * Replaces the search text and reloads from the first page. Every later page request uses the
     * new text until it is replaced again.
     */
    public void searchStudent(String name){
        this.name = name;
        refreshUp(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.student_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.init(getItem(position));
        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        // Builds each page's address from the teacher id, the fixed product, the page number, the
        // row count and the current search text.
        return Interfaces.studentList(Fields.TEACHERID, productId, page, Fields.ROWS, name);
    }

    @Override
    protected List<Student> parse(String jsonData) {
        Gson gson = new Gson();
        // 调用gson对象的fromJson解析json集合数据
        return gson.fromJson(jsonData,
                new TypeToken<List<Student>>() {
                }.getType());
    }

    /**
     * Caches one row's views and the order id of the student bound to it.
     */
    private class ViewHolder implements View.OnClickListener {
        public TextView tv_student_list_studentName;
        public TextView tv_student_list_telephone;
        public TextView tv_student_list_studentAge;
        public CircleImageView iv_student_list_image;
        public int orderId;

        public ViewHolder(View convertView) {
            tv_student_list_studentName = (TextView) convertView.findViewById(R.id.tv_student_list_studentName);
            tv_student_list_telephone = (TextView) convertView.findViewById(R.id.tv_student_list_telephone);
            tv_student_list_studentAge = (TextView) convertView.findViewById(R.id.tv_student_list_studentAge_);
            iv_student_list_image = (CircleImageView) convertView.findViewById(R.id.iv_student_list_image);
            convertView.setOnClickListener(this);
        }

        public void init(Student student) {
            tv_student_list_studentName.setText(student.name);
            tv_student_list_telephone.setText(student.telephone);
            if (!TextUtils.isEmpty("" + student.studentAge))
                tv_student_list_studentAge.setText(student.studentAge + "");
            // Uses a plain loading listener here, where the other lists use the fade-in listener.
            SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener();
            Tools.loadImageResourceNew(student.imageUrl, iv_student_list_image, loadingListener, R.drawable.student_details);
            // Refreshed on each bind so a recycled row opens the student it currently shows.
            orderId = student.orderId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, StudentDetailsActivity.class);
            intent.putExtra("orderId", orderId);
            mContext.startActivity(intent);
        }
    }
}
