/*
 * Lists the teacher's students page by page, optionally narrowed by order state, and opens a
 * student's details when a row is tapped. The constructor loads the first page with an empty
 * state, and orderState turns a tab label into a state code and reloads. getRequestUrl sends that
 * code with the teacher id and page. parse decodes the response body straight into Student
 * objects. Each ViewHolder binds one student and keeps its orderId for the click.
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
import com.obsatec.coach.model.ProductChildrenType;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyNewStudentListViewAdapter extends ObsaTecListViewBaseAdapter<Student> {

	private ViewHolder viewHolder;
	private int schoolId;
	/**
	 * Empty until orderState is called, so the load started by the constructor sends no state
	 * code.
	 */
	private String orderState = "";

	public MyNewStudentListViewAdapter(Context context) {
		super(context);
		refreshUp(null);
	}
	
	@Override
	public void orderState(String state) {
		super.orderState(state);
		// The label "正在学习" maps to "1" and "已经结业" maps to "2". Any other label maps to "3", and a
		// null state throws on equals.
		if(state.equals("正在学习")){
			orderState = "1";
		}else if(state.equals("已经结业")){
			orderState = "2";
		}else{
			orderState = "3";
		}
		refreshUp(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_my_student_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.init(getItem(position));
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {

		private TextView tv_my_student_package_name;
		private TextView tv_my_student_package_telephone;
		private CircleImageView iv_my_student_package_picture;
		private TextView tv_my_student_package_orderState;
		private TextView iv_my_student_package_productType;
		private Student student;
		public int orderId;

		public ViewHolder(View view) {
			tv_my_student_package_name = (TextView) view.findViewById(R.id.tv_my_student_package_name);
			tv_my_student_package_telephone = (TextView) view.findViewById(R.id.tv_my_student_package_telephone);
			tv_my_student_package_orderState = (TextView) view.findViewById(R.id.tv_my_student_package_orderState);
			iv_my_student_package_productType = (TextView) view.findViewById(R.id.iv_my_student_package_productType);
			iv_my_student_package_picture = (CircleImageView) view.findViewById(R.id.iv_my_student_package_picture);
			// The whole row is the click target, so onClick receives the row view and always runs
			// the default branch.
			view.setOnClickListener(this);
		}

		public void init(Student student) {
			this.student = student;
			AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
			Tools.loadImageResourceNew(student.imageUrl, iv_my_student_package_picture, animateFirstDisplayListener, R.drawable.anonymous);
			tv_my_student_package_name.setText(student.name);
			tv_my_student_package_telephone.setText(student.telephone);

			// A missing state, whether null, empty or the literal text "null", shows as studying
			// in red; TextUtils.equals and isEmpty both accept null.
			if (TextUtils.equals("null", student.orderState) || TextUtils.isEmpty(student.orderState)) {
				tv_my_student_package_orderState.setText("在学");
				tv_my_student_package_orderState.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				// Only code "6" shows as graduated in green; every other code, such as "1", also
				// shows as studying.
				if (student.orderState.equals("6")) {
					tv_my_student_package_orderState.setText("已结业");
					tv_my_student_package_orderState.setTextColor(mContext.getResources().getColor(R.color.green));
				} else {
					tv_my_student_package_orderState.setText("在学");
					tv_my_student_package_orderState.setTextColor(mContext.getResources().getColor(R.color.red));
				}
			}
			
			// Codes "5" to "7" get fixed custom-product labels. Anything else is treated as a
			// driving course whose subtype is a 1-based index into ProductChildrenType.
			if(student.productType.equals("5")){
				iv_my_student_package_productType.setText("私人订制：学驾");
			}else if(student.productType.equals("6")){
				iv_my_student_package_productType.setText("私人订制：陪练");
			}else if(student.productType.equals("7")){
				iv_my_student_package_productType.setText("私人订制：模拟考");
			}else{
				// For productChildreType "2" this takes values()[1], the second constant. "0", a
				// number above the constant count, or non-numeric text throws.
				iv_my_student_package_productType.setText("学驾：" + ProductChildrenType.values()[Integer.parseInt(student.productChildreType) - 1].getTitle());
			}
			
			// Kept on the holder because onClick reads it later; rebinding a recycled row replaces
			// it with the new student's id.
			orderId = student.orderId;

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				Intent intent = new Intent(mContext, StudentDetailsActivity.class);
				intent.putExtra("orderId", orderId);
				mContext.startActivity(intent);
				break;
			}
		}

		private String getProductType(int type) {
			String title = "";
			switch (type) {
			case 1:
				title = "先学后付";
				break;

			case 2:
				title = "先付后学";
				break;

			case 3:
				title = "订制";
				break;
			}
			return title;
		}
	}

	@Override
	protected String getRequestUrl(int page) {
		return Interfaces.checkMyStudentList(Fields.TEACHERID, orderState, page, Fields.ROWS);
	}

	@Override
	protected List<Student> parse(String responseBody) {
		Gson gson = new Gson();
		return gson.fromJson(responseBody, new TypeToken<List<Student>>() {
		}.getType());
	}

}
