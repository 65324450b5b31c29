package com.obsatec.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.activities.StudentDetailsActivity;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.network.Tools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Shows the caller's student list. The list reference is kept as passed, so it must not be null.
 */
public class MapShuttleStudentListAdapter extends BaseAdapter {
	private Context context;

	// 信息
	private ArrayList<Student> list;

	private LayoutInflater inflater;

	public MapShuttleStudentListAdapter(Context context,
			ArrayList<Student> list) {
		this.context = context;
		// The list is not copied, so later changes by the caller show up after
		// notifyDataSetChanged.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return list.size();

	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the Student, so callers must read the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_student_listview_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Throws for a position outside the list; getCount keeps the two in step.
		viewHolder.init(list.get(position));

		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {
		private Student student;
		private int state = 1;
		private CircleImageView iv_choose_student;
		private TextView tv_choose_student_studentName;
		private TextView tv_choose_student_address;
		private TextView tv_choose_student_telephone;
		private CheckBox cb_choose_student;
		
		
		
		/**
		 * 实例化控件
		 * 
		 * @param convertView
		 */
		public ViewHolder(View convertView) {
			
			
			iv_choose_student = (CircleImageView) convertView
					.findViewById(R.id.iv_choose_student);
			
			tv_choose_student_studentName = (TextView) convertView
					.findViewById(R.id.tv_choose_student_studentName);
			tv_choose_student_address = (TextView) convertView
					.findViewById(R.id.tv_choose_student_address);
			
			tv_choose_student_telephone = (TextView) convertView
					.findViewById(R.id.tv_choose_student_telephone);
			
			// The whole row opens the student details for the student stored by the latest init.
			convertView.setOnClickListener(this);

			
		}

		public void init(Student student) {
			// Stored so onClick uses this row's student even after the view is recycled.
			this.student = student;
			SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
			
			Tools.loadImageResourceNew(
					student.studentUrl,
					iv_choose_student, 
					simpleImageLoadingListener,R.drawable.anonymous);
			
			tv_choose_student_studentName.setText(student.studentName);
			tv_choose_student_address.setText(student.addressName);
			tv_choose_student_telephone.setText(student.telephone);
		
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, StudentDetailsActivity.class);
			intent.putExtra("orderId",student.orderId);
			context.startActivity(intent);
		} 
	}
}
