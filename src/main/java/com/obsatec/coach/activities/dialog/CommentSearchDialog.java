/*
 * Lets the user pick a start and an end date, each through its own date picker, and hands the pair
 * to an OnConfirmListener as yyyy-MM-dd strings. Tapping a date label opens that label's picker,
 * which is built once and seeded from the text the label shows. onDateSet works out which picker
 * fired, then stores the formatted date in start or end and writes it back to the label. Confirm
 * goes through only when both dates are set and start is not after end, and the dialog closes on
 * confirm only when a listener is registered.
 */
package com.obsatec.coach.activities.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.widget.AndroidDialogWidgets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommentSearchDialog extends Dialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private TextView startTime;
	private TextView endTime;
	private DatePickerDialog startDialog;
	private DatePickerDialog endDialog;

	/**
	 * Both stay null until onDateSet runs for the matching picker, whatever text the layout first
	 * shows in the labels, and confirm refuses to proceed while either is empty.
	 */
	private String start;
	private String end;
	private OnConfirmListener onConfirmListener;

	public CommentSearchDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public CommentSearchDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_picker_layout);
		findViewById(R.id.tv_dateConfirm).setOnClickListener(this);
		findViewById(R.id.tv_dateCancel).setOnClickListener(this);
		startTime = (TextView) findViewById(R.id.tv_date_startDate);
		startTime.setOnClickListener(this);
		endTime = (TextView) findViewById(R.id.tv_date_endDate);
		endTime.setOnClickListener(this);
		Calendar.getInstance().add(Calendar.DAY_OF_MONTH, -7);
		//点击周边的部分不关闭Dialog
		setCanceledOnTouchOutside(false);

	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	public void showStartDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The label text seeds the picker; if it does not parse as yyyy-MM-dd, the exception is
		// printed and c keeps the current date.
		String d = ((TextView) findViewById(R.id.tv_date_startDate)).getText().toString();
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The picker is created once and reused, so the label seeds its date only on the first
		// call; later shows open on whatever the picker last held.
		if (startDialog == null) {
			startDialog = new DatePickerDialog(getContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		startDialog.show();
	}

	/**
	 * Same flow as showStartDate, but for the end label and endDialog.
	 */
	public void showEndDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String d = ((TextView) findViewById(R.id.tv_date_endDate)).getText().toString();
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (endDialog == null) {
			endDialog = new DatePickerDialog(getContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		endDialog.show();
	}

	public interface OnConfirmListener {
		void onConfirm(String start, String end);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tv_dateCancel:
				dismiss();
				break;
			case R.id.tv_dateConfirm:
				// A date counts as chosen only after a picker callback, so labels with preset text
				// still fail this check.
				if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
					Toast.makeText(getContext(), "时间不能为空", Toast.LENGTH_SHORT).show();
					break;
				}

				Calendar startCalendar = AndroidDialogWidgets.getCalendarByFormat("yyyy-MM-dd", start);
				Calendar endCalendar = AndroidDialogWidgets.getCalendarByFormat("yyyy-MM-dd", end);
				// after is strict, so equal dates pass, while a start one day later than end is
				// rejected with a toast and the dialog stays open.
				if (startCalendar.after(endCalendar)) {
					Toast.makeText(getContext(), "请重新设置时间", Toast.LENGTH_SHORT).show();
					break;
				}
				if (onConfirmListener != null) {
					onConfirmListener.onConfirm(start, end);
					dismiss();
				}
				break;
			case R.id.tv_date_startDate:
				showStartDate();
				break;
			case R.id.tv_date_endDate:
				showEndDate();
				break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The end picker is recognised by its DatePicker instance; any other callback, including
		// every callback before endDialog exists, is taken as the start date.
		if (endDialog != null && view == endDialog.getDatePicker()) {
			end = getDateFormat(year, monthOfYear, dayOfMonth);
			((TextView) findViewById(R.id.tv_date_endDate)).setText(end);
		} else {
			start = getDateFormat(year, monthOfYear, dayOfMonth);
			((TextView) findViewById(R.id.tv_date_startDate)).setText(start);
		}
	}

	/**
	 * DatePicker months are zero-based like Calendar.MONTH, so month is set unchanged; month 0
	 * with day 5 formats as -01-05. Time-of-day fields keep the current time, but the pattern
	 * drops them.
	 */
	public String getDateFormat(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}
}
