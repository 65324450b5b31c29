/*
 * Lists the teacher's reservations page by page within an optional start/end window, and opens a
 * reservation's details on tap. search stores the window and reloads. getRequestUrl combines the
 * teacher id, two fixed string arguments, the page and the window, and parse decodes the body into
 * Reservation objects. Each ViewHolder labels the subject and product kind from string codes and
 * formats start, end, date and duration. It keeps the whole Reservation to pass to the details
 * screen.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.activities.ReservationDetailsActivity;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Reservation;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.obsatec.coach.widget.AndroidDialogWidgets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyReservationListViewAdapter extends ObsaTecListViewBaseAdapter<Reservation> {
	/**
	 * Both empty until search is called, so earlier loads send an empty window.
	 */
	private String start = "";
	private String end = "";

	public MyReservationListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_reservation_listview_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.init(getItem(position));
		return convertView;
	}

	/**
	 * The fields are updated before refreshUp, so the reload builds its URL with the new window.
	 */
	public void search(String start, String end) {
		this.start = start;
		this.end = end;
		refreshUp(null);
	}

	private class ViewHolder implements View.OnClickListener {

		public String date;
		public String reserveStartTime;
		public String reserveEndTime;
		public int duration;

		public TextView tv_my_reservation_reserveStartTime;
		public TextView tv_my_reservation_reserveEndTime;
		public TextView tv_my_reservation_duration;
		public TextView tv_my_reservation_studentName;
		public TextView tv_my_reservation_date;
		public TextView subject;
		public TextView reserve_type;

		private Reservation reservation;

		public ViewHolder(View view) {
			subject = (TextView) view.findViewById(R.id.subject);
			reserve_type = (TextView) view.findViewById(R.id.reserve_type);
			tv_my_reservation_reserveStartTime = (TextView) view.findViewById(R.id.tv_my_reservation_reserveStartTime);
			tv_my_reservation_reserveEndTime = (TextView) view.findViewById(R.id.tv_my_reservation_reserveEndTime);
			tv_my_reservation_duration = (TextView) view.findViewById(R.id.tv_my_reservation_duration);
			tv_my_reservation_studentName = (TextView) view.findViewById(R.id.tv_my_reservation_studentName);
			tv_my_reservation_date = (TextView) view.findViewById(R.id.tv_my_reservation_date);
			view.setOnClickListener(this);
		}

		public void init(Reservation reservation) {


			// TextUtils.equals accepts null, so a missing taskType falls through to the last
			// branch like any code other than "2" or "3".
			if (TextUtils.equals("3", reservation.taskType)) {
				subject.setText("无排班");
			} else if (TextUtils.equals("2", reservation.taskType)) {
				subject.setText("科目三");
			} else {
				subject.setText("科目二");
			}

			// Only "2" and "3" set a label. Any other value shows none.
			if (TextUtils.equals("2", reservation.productFlowType)) {
				reserve_type.setText("包干类");
			} else if (TextUtils.equals("3", reservation.productFlowType)) {
				reserve_type.setText("计时类");
			} else {
				reserve_type.setText("");
			}

			this.reservation = reservation;
			// Start and end go through the same time formatter, while the date shown is taken from
			// the end time.
			tv_my_reservation_reserveStartTime.setText(Tools.interceptionTimeNew(reservation.reserveStartTime));
			tv_my_reservation_reserveEndTime.setText(Tools.interceptionTimeNew(reservation.reserveEndTime));
			tv_my_reservation_date.setText(Tools.interceptionTimeYMD(reservation.reserveEndTime));
			tv_my_reservation_studentName.setText(reservation.studentName);
			// The holder keeps the formatted strings alongside its views; they are replaced on
			// every bind.
			reserveStartTime = Tools.interceptionTimeNew(reservation.reserveStartTime);
			reserveEndTime = Tools.interceptionTimeNew(reservation.reserveEndTime);
			date = Tools.interceptionTimeYMD(reservation.reserveEndTime);
			// Duration is computed from the raw times, not the formatted strings.
			tv_my_reservation_duration.setText(AndroidDialogWidgets.getHours(reservation.reserveStartTime, reservation.reserveEndTime));
		}

		@Override
		public void onClick(View v) {
			UserApplication.backCount = 0;
			Intent i_my_reservation = new Intent(mContext, ReservationDetailsActivity.class);
			Bundle bundle = new Bundle();
			// The whole Reservation travels as a Serializable extra under the key "reservation".
			bundle.putSerializable("reservation", reservation);
			i_my_reservation.putExtras(bundle);
			mContext.startActivity(i_my_reservation);
		}
	}

	@Override
	protected String getRequestUrl(int page) {
		Log.i("coach", Interfaces.productList(1, Fields.PAGE, Fields.ROWS));
		// The arguments "1" and "3" are fixed; only the page and the search window change between
		// requests.
		return Interfaces.myReservationList(Fields.TEACHERID, "1", "3", page, Fields.ROWS, start, end);
	}

	@Override
	protected List<Reservation> parse(String responseBody) {
		Gson gson = new Gson();
		return gson.fromJson(responseBody, new TypeToken<List<Reservation>>() {
		}.getType());
	}

}
