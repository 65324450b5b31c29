/*
 * Lists students that the teacher in Fields.TEACHERID can claim, optionally narrowed by a name
 * search, and lets each row's claim button claim its student. Paging, Gson parsing into Student
 * objects and row storage run through ObsaTecListViewBaseAdapter, with the current name placed in
 * every request URL. A claim sends a GET request and, once it answers, reloads from the first
 * page, so the row's claimed state comes back from the server.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ClaimListViewAdapter extends ObsaTecListViewBaseAdapter<Student> {

	/**
	 * search replaces this value, and every later page request uses the new one.
	 */
	private String name = "";

	/**
	 * Going through refreshUp restarts paging, so results for the new name replace the old rows
	 * instead of being appended.
	 */
	public void search(String name) {
		this.name = name;
		// 取出name进行查询
		refreshUp(null);
	}

	public ClaimListViewAdapter(Context context) {
		super(context);
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.claim_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Student student = getItem(position);
		viewHolder.init(student);
		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		return Interfaces.getCliamStudent(name, page, Fields.ROWS, Fields.TEACHERID);
	}

	@Override
	protected List<Student> parse(String responseBody) {
		Gson gson = new Gson();
		return gson.fromJson(responseBody, new TypeToken<List<Student>>() {
		}.getType());
	}

	private class ViewHolder implements View.OnClickListener {

		public CircleImageView iv_student_list_image;
		public TextView tv_student_list_studentName;
		public TextView tv_student_list_telephone;
		public TextView claim;
		public Student student;

		public ViewHolder(View view) {
			tv_student_list_studentName = (TextView) view.findViewById(R.id.tv_student_list_studentName);
			tv_student_list_telephone = (TextView) view.findViewById(R.id.tv_student_list_telephone);
			claim = (TextView) view.findViewById(R.id.claim);
			iv_student_list_image = (CircleImageView) view.findViewById(R.id.iv_student_list_image);
			// Only the claim button listens for taps; taps elsewhere on the row do nothing here.
			claim.setOnClickListener(this);
		}

		public void init(Student student) {
			// A registration above 0 marks the student as already claimed: the button shows "已认领"
			// and is disabled; otherwise it offers "认领".
			if (student.registration > 0 && !TextUtils.isEmpty(student.registration + "")) {
				claim.setText("已认领");
				claim.setEnabled(false);
			} else {
				claim.setText("认领");
				claim.setEnabled(true);
			}
			tv_student_list_studentName.setText(student.name);
			tv_student_list_telephone.setText(student.telephone);

			SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
			Tools.loadImageResourceNew(student.imageUrl, iv_student_list_image, animateFirstListener,
					R.drawable.anonymous);
			// Kept so onClick claims the student currently bound to this recycled row.
			this.student = student;

		}

		@Override
		public void onClick(View v) {

			claimStudent(student);

		}
	}

	/**
	 * The reply body is not read; any response triggers refreshUp(null), which fetches the first
	 * page again and replaces the rows, so the button turns disabled once the server reports a
	 * registration above 0 for that student.
	 */
	private void claimStudent(Student student) {
		NetworkRequest.requestByGet(mContext, "正在认领学员...", Interfaces.cliamStudent(student.studentId, Fields.TEACHERID),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						refreshUp(null);
					}
				});
	}

}
