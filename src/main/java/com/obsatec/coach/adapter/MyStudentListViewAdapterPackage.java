/*
 * Lists a teacher's students in pages, filtered by the tab chosen at construction and by an
 * order-state filter that can change later. The base class drives loading: refreshUp(null)
 * restarts the list, asks getRequestUrl for each page's address and hands the response to parse,
 * which turns the JSON array into Student objects. getView binds each Student through a ViewHolder
 * kept in the row's tag, and tapping a row opens StudentDetailsActivity for that student's order.
 * The filter setter and the URL builder share orderState, so it must be set before refreshUp
 * reloads.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.activities.StudentDetailsActivity;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.model.Types;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyStudentListViewAdapterPackage extends ObsaTecListViewBaseAdapter<Student> {

    /**
     * Filter code sent to the server. It stays empty until orderState(String) picks one, so the
     * first load from the constructor sends an empty filter.
     */
    private String orderState = "";
    private int schoolId;
    private ViewHolder viewHolder;
    /**
     * Tab whose ordinal plus one is sent as the list type.
     */
    private Types.MyStudentFilterType tab;

    public MyStudentListViewAdapterPackage(Context context, Types.MyStudentFilterType tab) {
        super(context);
        this.tab = tab;
        // Loads the first page at once, before any order filter is chosen.
        refreshUp(null);
    }

    /**
     * Maps the filter label to a code. "正在学习" (studying) gives "1", "已经结业" (finished) gives "2",
     * and any other label gives "3". The parent's handler runs first, then the list reloads from
     * the start with the new code. A null label throws at equals.
     */
    @Override
    public void orderState(String orderState) {
        super.orderState(orderState);
        if (orderState.equals("正在学习")) {
            this.orderState = "1";
        } else if (orderState.equals("已经结业")) {
            this.orderState = "2";
        } else {
            this.orderState = "3";
        }
        refreshUp(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view to reuse. The holder is stored
        // in the tag so later reuses skip the findViewById lookups.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.listview_my_student_item, null);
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
        return Interfaces.checkStudentList(Fields.TEACHERID, "" + (tab.ordinal() + 1), orderState, page, Fields.ROWS);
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
     * Caches one row's views and the order id of the student last bound, which a tap on the row
     * sends to the details screen.
     */
    private class ViewHolder implements View.OnClickListener {

        private TextView tv_my_student_package_name;
        private TextView tv_my_student_package_telephone;
        private TextView tv_my_student_package_orderState;
        private CircleImageView iv_my_student_package_picture;
        private TextView iv_my_student_package_productType;
        public int orderId;

        public ViewHolder(View convertView) {
            tv_my_student_package_name = (TextView) convertView.findViewById(R.id.tv_my_student_package_name);
            tv_my_student_package_telephone = (TextView) convertView.findViewById(R.id.tv_my_student_package_telephone);
            tv_my_student_package_orderState = (TextView) convertView.findViewById(R.id.tv_my_student_package_orderState);
            iv_my_student_package_productType = (TextView) convertView.findViewById(R.id.iv_my_student_package_productType);
            iv_my_student_package_picture = (CircleImageView) convertView.findViewById(R.id.iv_my_student_package_picture);
            convertView.setOnClickListener(this);
        }

        public void init(Student student) {
            AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
            Tools.loadImageResourceNew(student.imageUrl, iv_my_student_package_picture, displayListener, R.drawable.student_small_head_list);
            tv_my_student_package_name.setText(student.name);
            tv_my_student_package_telephone.setText(student.telephone);
            // Order state "6" shows as finished in green. Every other value, including empty,
            // shows as studying in red. A null orderState throws here.
            if (student.orderState.equals("6")) {
                tv_my_student_package_orderState.setText("已结业");
                tv_my_student_package_orderState.setTextColor(mContext.getResources().getColor(R.color.green));
            } else {
                tv_my_student_package_orderState.setText("在学");
                tv_my_student_package_orderState.setTextColor(mContext.getResources().getColor(R.color.red));
            }

            if (student.productType.equals("1")) {
            } else if (student.productType.equals("2")) {
            } else if (student.productType.equals("3")) {
            }
            // Overwritten on every bind, so a recycled row always opens the student it currently
            // shows.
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
