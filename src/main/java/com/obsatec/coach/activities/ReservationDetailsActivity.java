/*
 * Shows one reservation passed in as a Serializable extra and lets the coach call about it or
 * cancel it. initViews fills the labels from the reservation and uses its state to set the cancel
 * row's text and whether it is enabled. performClick dials the stored phone number, or, depending
 * on the state, sends either a cancel request that then waits for the student or a confirm-cancel
 * request that closes the screen.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Reservation;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.obsatec.coach.widget.AndroidDialogWidgets;

public class ReservationDetailsActivity  extends HeaderActivity{
	private TextView tv_reservation_details_studentName,tv_reservation_details_date,tv_reservation_details_reserveStartTime,
	tv_reservation_details_reserveEndTime,tv_reservation_details_duration,tv_reservation_details_addressName,tv_reservation_details_cancel_state;
	
	private RelativeLayout rl_one_key,rl_cancel;
	private Intent intent;
	public Reservation reservation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_details_layot);
		
		intent = getIntent();
		// Everything after this reads fields of reservation, so the launching intent must carry a
		// Reservation under the "reservation" key.
		reservation = (Reservation) intent.getSerializableExtra("reservation");
		
		initViews();
		initEvents();
	}

	/**初始化组件
	 */
	private void initViews() {
		tv_reservation_details_studentName = (TextView) findViewById(R.id.tv_reservation_details_studentName);
		tv_reservation_details_studentName.setText(reservation.studentName);
		
		tv_reservation_details_reserveStartTime = (TextView) findViewById(R.id.tv_reservation_details_reserveStartTime);
		tv_reservation_details_reserveStartTime.setText(Tools.interceptionTimeNew(reservation.reserveStartTime));
		
		tv_reservation_details_reserveEndTime = (TextView) findViewById(R.id.tv_reservation_details_reserveEndTime);
		tv_reservation_details_reserveEndTime.setText(Tools.interceptionTimeNew(reservation.reserveEndTime));
		
		tv_reservation_details_duration = (TextView) findViewById(R.id.tv_reservation_details_duration);
		// The duration label is derived from both the start and end times by
		// AndroidDialogWidgets.getHours.
		tv_reservation_details_duration.setText(AndroidDialogWidgets.getHours(reservation.reserveStartTime, reservation.reserveEndTime));
		
		tv_reservation_details_date = (TextView) findViewById(R.id.tv_reservation_details_date);
		// The date label is taken from the end time, not the start time.
		tv_reservation_details_date.setText(Tools.interceptionTimeYMD(reservation.reserveEndTime));
		
		tv_reservation_details_addressName = (TextView) findViewById(R.id.tv_reservation_details_addressName);
		tv_reservation_details_addressName.setText(reservation.addressName);
		
		tv_reservation_details_cancel_state = (TextView) findViewById(R.id.tv_reservation_details_cancel_state);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		// State "1" offers cancelling, "2" offers confirming a cancellation, and "3" shows the
		// waiting text and disables the row; any other state keeps the layout's text with the row
		// enabled.
		if (reservation.state.equals("1")) {
			tv_reservation_details_cancel_state.setText("取消预约");
		}else if (reservation.state.equals("2")) {
			tv_reservation_details_cancel_state.setText("确认取消");
		}else if (reservation.state.equals("3")) {
			tv_reservation_details_cancel_state.setText("请等待学员确认");
			// A disabled view does not fire its click listener, so taps on the row are ignored in
			// this state.
			rl_cancel.setEnabled(false);
		}
		
		rl_one_key = (RelativeLayout) findViewById(R.id.rl_one_key);
		rl_one_key.setOnClickListener(this);
	}
	
	/**教练取消预约
	 */
	private void coachCancelReservation(){
		// Passes "3" with the reserve id; on success only the view changes, and reservation.state
		// stays "1".
		NetworkRequest.requestByGet(this, "正在取消预约", Interfaces.coachCancelReservation("3",reservation.reserveId),new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				rl_cancel.setEnabled(false);
				tv_reservation_details_cancel_state.setText("请等待学员确认");
			}
		});
	}
	
	/**确认取消预约
	 */
	private void coachConfirmCancelReservation(){
		// Passes "0" with the reserve id, and the screen closes once the server answers.
		NetworkRequest.requestByGet(this, "正在确认取消", Interfaces.coachCancelReservation("0",reservation.reserveId), new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				finish();
			}
		});
	}
	
	/**初始化事件
	 */
	private void initEvents() {
		// rl_cancel is looked up in initViews, so this must run after it.
		rl_cancel.setOnClickListener(this);
	}
	
	@Override
	public void performClick(View v) {
		super.performClick(v);
		
		switch (v.getId()) {
			case R.id.rl_one_key:
				// ACTION_DIAL opens the dialer with reservation.teacherPhone filled in and does
				// not place the call itself; this local intent hides the field of the same name.
				Intent intent = new Intent(Intent.ACTION_DIAL , Uri.parse("tel:"+ reservation.teacherPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
				break;
			case R.id.rl_cancel:
				// A tap in state "3" or any unknown state does nothing.
				if (reservation.state.equals("1")) {
					coachCancelReservation();
				}else if (reservation.state.equals("2")) {
					coachConfirmCancelReservation();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		left = (ImageButton) findViewById(R.id.back);
		left.setImageResource(R.drawable.arrow_back);
	}
	
	/**
	 * 初始化标题
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "预约详情");
	}
}
