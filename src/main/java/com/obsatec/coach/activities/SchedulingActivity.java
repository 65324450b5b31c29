/*
 * Shows a coach's twenty daily time slots for a chosen date and submits them as a schedule that
 * runs from a start date to an optional end date. query resets data to twenty default slots and
 * fetches the saved slots for the date. It merges those slots in by taskNo, and initView then
 * splits data into three rows through getTimes. The confirm action in onRightClick checks the
 * dates, and commit sends every slot as a list of taskNo_taskType pairs. data is shared by all
 * these steps and is replaced on each query.
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.model.ReservationTime;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.widget.AndroidDialogWidgets;
import com.obsatec.coach.widget.ReservationLineWidget;
import com.obsatec.coach.widget.TimeLine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchedulingActivity extends HeaderActivity {

	private LinearLayout times;
	private TextView startTime;
	private TextView endTime;
	/**
	 * Current date as yyyy-MM-dd, fixed at creation. onRightClick checks the start date against it
	 * as the lower bound.
	 */
	private String today;
	/**
	 * Twenty slots for the date last queried, taskNo 1 to 20 in order. initData rebuilds it before
	 * each request, and the row builder and formatData read it.
	 */
	private List<ReservationTime> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduling_layout);

		times = (LinearLayout) findViewById(R.id.times);
		today = AndroidDialogWidgets.getFormat(
				"yyyy-MM-dd", Calendar.getInstance());

		startTime = (TextView) findViewById(R.id.startTime);
		startTime.setOnClickListener(this);
		startTime.setText(today);

		endTime = (TextView) findViewById(R.id.endTime);
		endTime.setOnClickListener(this);

		// Loads today's schedule straight away, so data is set before any row is built or any
		// schedule is submitted.
		query(today);
	}

	/**
	 * 按行分组课时：第0行为1-8，第1行为9-14，其余为15-20
	 */
	private List<TimeLine> getTimes(int type) {
		List<TimeLine> timeList;
		// Any type other than 0 or 1, including a negative one, falls to the last range.
		if (type == 0) {
			timeList = getTimes(1, 8);
		} else if (type == 1) {
			timeList = getTimes(9, 14);
		} else {
			timeList = getTimes(15, 20);
		}
		return timeList;
	}

	/**
	 * Collects the slots whose taskNo lies in the inclusive range start to end, keeping data's
	 * order. With the default data, 9 to 14 gives six entries, and a range that matches nothing
	 * gives an empty list.
	 */
	private List<TimeLine> getTimes(int start, int end) {
		List<TimeLine> lineTimes = new ArrayList<TimeLine>();
		for (ReservationTime time : data) {
			if (time.taskNo <= end && time.taskNo >= start) {
				lineTimes.add(new TimeLine(time));
			}
		}
		return lineTimes;
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);

		if (view.getId() == R.id.startTime) {
			AndroidDialogWidgets.showDatePicker(this, startTime.getText()
					.toString(), new AndroidDialogWidgets.OnDateCallback() {
				@Override
				public void onDateSet(DatePicker view, String date) {
					startTime.setText(date);
					// A new start date clears the old end date, and the slots are reloaded for it,
					// so the grid always follows startTime.
					endTime.setText("");

					query(date);
				}
			});
		} else if (R.id.endTime == view.getId()) {
			AndroidDialogWidgets.showDatePicker(this, endTime.getText()
					.toString(), new AndroidDialogWidgets.OnDateCallback() {

				@Override
				public void onDateSet(DatePicker view, String date) {
					// Choosing an end date only records it; the grid is not reloaded.
					endTime.setText(date);
				}
			});
		}
	}

	private void query(String date) {
		// Defaults are installed before the request, so server data is merged onto a fresh set of
		// twenty slots rather than onto the previous date's choices.
		data = initData();
		NetworkRequest.requestByGet(SchedulingActivity.this, "正在查询排班...",
				Interfaces.lookReserver(date, UserApplication.getInstance()
						.getClient().id),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						// An empty body counts as failure: only a toast is shown and the rows are
						// not rebuilt.
						if (TextUtils.isEmpty(responseBody)) {
							Toast.makeText(SchedulingActivity.this, "查询失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							Gson gson = new Gson();
							List<ReservationTime> list = gson.fromJson(
									responseBody,
									new TypeToken<List<ReservationTime>>() {
									}.getType());
							// A null or empty list leaves all twenty defaults in place, but the
							// rows are still rebuilt.
							if (list != null && list.size() != 0) {
								updateReserver(list);
							}
							initView();
						}

					}
				});
	}

	private void initView() {

		// Old rows are cleared first so repeated queries do not stack rows. Rows 0, 1 and 2 then
		// match the ranges in getTimes.
		times.removeAllViews();
		for (int i = 0; i < 3; i++) {
			ReservationLineWidget line = new ReservationLineWidget(this,
					getTimes(i), i, false);
			LinearLayout.LayoutParams timeLabelParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			times.addView(line.getParent(), timeLabelParams);
		}
	}

	/**
	 * Copies a server slot onto every default slot with the same taskNo. A taskNo outside 1 to 20
	 * matches nothing and is dropped.
	 */
	private void updateInitData(ReservationTime time) {
		for (int i = 0; i < data.size(); i++) {
			ReservationTime t = data.get(i);
			if (time.taskNo == t.taskNo) {
				t.update(time);
			}
		}
	}

	private void updateReserver(List<ReservationTime> list) {
		for (ReservationTime time : list) {
			updateInitData(time);
		}

	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		String start = startTime.getText().toString();
		String end = endTime.getText().toString();

		// Rejects a start date later than the end date. An empty end skips this check and is sent
		// as it is.
		if (!TextUtils.isEmpty(end)
				&& AndroidDialogWidgets.getCalendarByFormat(
						"yyyy-MM-dd", start).after(
						AndroidDialogWidgets.getCalendarByFormat(
								"yyyy-MM-dd", end))) {
			Toast.makeText(SchedulingActivity.this, "排班结束时间小于开始时间,请重新选择",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The start date must be strictly after today. If today is day D, then D and earlier are
		// refused and D+1 is the earliest date accepted.
		if (AndroidDialogWidgets.getCalendarByFormat(
				"yyyy-MM-dd", start).before(
				AndroidDialogWidgets.getCalendarByFormat(
						"yyyy-MM-dd", today))
				|| AndroidDialogWidgets.getCalendarByFormat(
						"yyyy-MM-dd", start).compareTo(
						AndroidDialogWidgets.getCalendarByFormat(
								"yyyy-MM-dd", today)) == 0) {
			Toast.makeText(SchedulingActivity.this, "排班时间小于或则等于现在的时间,请重新选择",
					Toast.LENGTH_SHORT).show();
			return;
		}
		commit(start, end);

	}

	private void commit(String start, String end) {
		// Every slot is sent, not only the changed ones, so the request carries the full
		// twenty-slot state.
		String date = formatData();
		NetworkRequest.requestByGet(SchedulingActivity.this, "正在排班...",
				Interfaces.reserverModify(start, end, date, UserApplication
						.getInstance().getClient().id),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						if (TextUtils.isEmpty(responseBody)) {
							Toast.makeText(SchedulingActivity.this, "排班失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(SchedulingActivity.this, "排班成功", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Builds taskNo_taskType pairs joined by commas; the default data gives 1_3,2_3 and so on up
	 * to 20_3. The trailing comma is trimmed, and an empty list gives an empty string.
	 */
	private String formatData() {
		String date = "";
		for (ReservationTime t : data) {
			date += t.taskNo + "_" + t.taskType + ",";
		}
		if (!date.isEmpty()) {
			date = date.substring(0, date.length() - 1);
		}
		return date;
	}

	private List<ReservationTime> initData() {
		List<ReservationTime> defaultTimes = new ArrayList<ReservationTime>();
		// Slots 1 to 20 start unselected with taskType 3, which is the value sent for any slot the
		// server did not return.
		for (int i = 1; i <= 20; i++) {
			ReservationTime time = new ReservationTime();
			time.taskNo = i;
			time.isSelected = false;
			time.taskType = 3;
			defaultTimes.add(time);
		}
		return defaultTimes;
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH, "排班");
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		left.setImageResource(R.drawable.arrow_back);
		right.setImageResource(R.drawable.sure_coach);
	}
}
