/*
 * Static helpers that turn Calendar fields and date strings into display text and open Android
 * date and time picker dialogs. The relative-label methods parse with a fresh SimpleDateFormat and
 * fall back to the current moment when the input is empty or fails to parse, so a bad string
 * yields a label for now rather than an exception; formatStringToDate returns null instead.
 * getCalendarByFormat seeds the pickers, getHours, getPreDay and getNextDay, while getDateFormat
 * and getTimeFormat build the strings that the label methods and picker callbacks return. Picker
 * results are reported through the callback interfaces declared near the end.
 */
package com.obsatec.coach.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AndroidDialogWidgets {
	/**
	 * Patterns shared by the parsers and formatters; MM is a two-digit month and HH uses the 0-23
	 * clock.
	 */
	public final static String DATE_FORMAT="yyyy-MM-dd";
	public final static String DATE_FORMAT_SIMPLE="MM-dd";
	public final static String DATE_FORMAT_SIMPLE2="MM-dd";
	public final static String TIME_FORMAT="HH:mm";
	public final static String DATETIME_FORMAT="yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 通过指定日期格式获取日期字符串
	 * @param format
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getDateFormat(String format,int year, int month, int day){
		// Starts from the current moment and overwrites year, month and day, so time-of-day fields
		// keep the current values; month is 0-based as in Calendar, so month 0 and day 5 print
		// "01-05" under "MM-dd".
		Calendar c=Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(c.getTime());
	}
	
	//格式化时间日期：
		//以此日期与当前日期比较，若大于或等于此日期的零点，则按照格式为：HH:MM，
		//否则，若大于或等于此日期前一天的零点，则显示“昨天”，
		//否则显示由月和日的格式为“MM-DD”
		public static String getSimpleDate(String datetime){
			// An empty or unparseable datetime leaves c at the current moment, which then falls
			// into the HH:mm branch.
			SimpleDateFormat sdf=new SimpleDateFormat(DATETIME_FORMAT);
			Calendar c=Calendar.getInstance();
			if(!TextUtils.isEmpty(datetime)){
				try {
					c.setTime(sdf.parse(datetime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			Calendar today=Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			
			Calendar yesterday=Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			yesterday.set(Calendar.HOUR_OF_DAY, 0);
			yesterday.set(Calendar.MINUTE, 0);
			yesterday.set(Calendar.SECOND, 0);
			
			// Anything from today's midnight onward, future times included, prints as HH:mm; a
			// moment between yesterday's midnight and today's prints 昨天; anything older prints
			// MM-dd. For example, yesterday at 15:00 is before today 00:00:00 and after yesterday
			// 00:00:00, so it gives 昨天.
			if(c.before(today)){
				if(c.after(yesterday)){
					return "昨天";
				}else{
					return getDateFormat(DATE_FORMAT_SIMPLE, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				}
			}else{
				return getTimeFormat(TIME_FORMAT, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			}
		}
		
		/**
		 * todayTime is the reference day and datetime the day to label, both as yyyy-MM-dd; an
		 * empty datetime leaves c at now, which never matches either day exactly.
		 */
		public static String getSimpleDate2(String todayTime,String datetime){
			SimpleDateFormat sdf=new SimpleDateFormat(DATE_FORMAT);
			Calendar c=Calendar.getInstance();
			if(!TextUtils.isEmpty(datetime)){
				try {
					c.setTime(sdf.parse(datetime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			SimpleDateFormat todaySdf=new SimpleDateFormat(DATE_FORMAT);
			Calendar today=Calendar.getInstance();
			try {
				today.setTime(todaySdf.parse(todayTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// tomorrow is a copy of the parsed reference day moved forward one day; Calendar.add
			// rolls over month and year ends.
			Calendar tomorrow=(Calendar) today.clone();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			tomorrow.set(Calendar.HOUR_OF_DAY, 0);
			tomorrow.set(Calendar.MINUTE, 0);
			tomorrow.set(Calendar.SECOND, 0);
			
			// Both values were parsed from yyyy-MM-dd and so sit at midnight, which lets compareTo
			// test exact day equality: datetime equal to todayTime gives 今天, one day later gives
			// 明天, and any other day prints MM-dd.
			if(c.compareTo(today)==0){
				return "今天";
			}else if(c.compareTo(tomorrow)==0){
				return "明天";
			}else{
				return getDateFormat(DATE_FORMAT_SIMPLE, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
		}
		
		public static String getSimpleDate3(String datetime){
			SimpleDateFormat sdf=new SimpleDateFormat(DATETIME_FORMAT);
			Calendar c=Calendar.getInstance();
			if(!TextUtils.isEmpty(datetime)){
				try {
					c.setTime(sdf.parse(datetime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			Calendar today=Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY,0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			
			// tomorrow, yesterday and dayBeforeYesterday are cloned from today, so they inherit its
			// zeroed hour and are only shifted by whole days.
			Calendar tomorrow=(Calendar) today.clone();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			tomorrow.set(Calendar.HOUR_OF_DAY, 0);
			tomorrow.set(Calendar.MINUTE, 0);
			tomorrow.set(Calendar.SECOND, 0);
			
			Calendar yesterday=(Calendar) today.clone();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			yesterday.set(Calendar.MINUTE, 0);
			yesterday.set(Calendar.SECOND, 0);
			
			Calendar dayBeforeYesterday=(Calendar) today.clone();
			dayBeforeYesterday.add(Calendar.DAY_OF_MONTH, -2);
			dayBeforeYesterday.set(Calendar.MINUTE, 0);
			dayBeforeYesterday.set(Calendar.SECOND, 0);
			
			// Four-way split: after today's midnight and before tomorrow's prints HH:mm, the
			// previous day prints 昨天, the day before that prints 前天, and every other moment,
			// future days included, prints MM-dd.
			if(c.before(tomorrow)&&c.after(today)){
				return getTimeFormat(TIME_FORMAT, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			}else if(c.before(today)&&c.after(yesterday)){
				return "昨天";
			}else if(c.before(yesterday)&&c.after(dayBeforeYesterday)){
				return "前天";
			}else{
				return getDateFormat(DATE_FORMAT_SIMPLE, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
		}
	
	/**
	 * 通过指定日期格式获取日期字符串
	 * @param format
	 * @param month(0-11)
	 * @param day
	 * @return
	 */
	public static String getDateFormat(String format,int month, int day){
		// Keeps the current year and time of day from Calendar.getInstance(), so only month (0-11)
		// and day come from the caller; with "MM-dd", month 11 and day 3 give "12-03".
		Calendar c=Calendar.getInstance();
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(c.getTime());
	}
	

	/**
	 * 通过指定日期格式获取时间字符串
	 * @param format
	 * @param hour
	 * @param mint
	 * @return
	 */
	public static String getTimeFormat(String format,int hour, int mint){
		// Starts from now and replaces only hour and minute, so with TIME_FORMAT hour 9 and minute
		// 5 give "09:05".
		Calendar c=Calendar.getInstance();
		c.set(Calendar.MINUTE, mint);
		c.set(Calendar.HOUR_OF_DAY, hour);
		
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(c.getTime());
	}
	
	/**
	 * 格式化日期
	 * @param format
	 * @param calendar
	 * @return
	 */
	public static String getFormat(String format,Calendar calendar){
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(calendar.getTime());
	}
	
	public static String getDateTimeFormat(String format,int year,int month,int day, int hour, int mint,int second){
		// Every field except milliseconds is overwritten, so a pattern down to seconds prints
		// exactly the given values; month is 0-based.
		Calendar c=Calendar.getInstance();
		
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MINUTE, mint);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.SECOND, second);
		
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(c.getTime());
	}
	
	/**
	 * Returns the current moment when init is empty or cannot be parsed, otherwise the parsed
	 * value.
	 */
	public static Calendar getCalendarByFormat(String format,String init){
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		Calendar c=Calendar.getInstance();
		if(!TextUtils.isEmpty(init)){
			try {
				c.setTime(sdf.parse(init));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Only for the date-only pattern is the time of day cleared, milliseconds included, so
		// calendars for the same day compare equal; a parsed yyyy-MM-dd is already at midnight, so
		// this mainly affects the fallback to now.
		if(TextUtils.equals(format, DATE_FORMAT)){
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return c;
	}

	/**
	 * Hours from start to end, both "yyyy-MM-dd HH:mm:ss", minutes and dates included: 09:30 to
	 * 11:00 gives "1.5", and 23:00 to 01:00 the next day gives "2".
	 */
	public static String getHours(String start, String end){
		// An empty start or end counts as the current moment, and the difference is in
		// milliseconds, so dividing by 3,600,000 gives hours; "0.#" keeps at most one decimal, so
		// 100 minutes prints "1.7".
		long span = getCalendarByFormat(DATETIME_FORMAT, end).getTimeInMillis() - getCalendarByFormat(DATETIME_FORMAT, start).getTimeInMillis();
		return new DecimalFormat("0.#").format(span / 3600000.0);
	}
	
	public static String getPreDay(String day){
		// getCalendarByFormat gives midnight of the day (or of today when day is empty), and add
		// crosses month and year ends, so the first of a month becomes the last day of the
		// previous month.
		Calendar c=getCalendarByFormat(DATE_FORMAT, day);
		c.add(Calendar.DAY_OF_MONTH, -1);
		Date date=c.getTime();
		SimpleDateFormat formatDate=new SimpleDateFormat(DATE_FORMAT);
		return formatDate.format(date);
	}
	
	public static String getNextDay(String day){
		// Mirrors getPreDay one day forward; the last day of a month becomes the first of the
		// next.
		Calendar c=getCalendarByFormat(DATE_FORMAT, day);
		c.add(Calendar.DAY_OF_MONTH, 1);
		Date date=c.getTime();
		SimpleDateFormat formatDate=new SimpleDateFormat(DATE_FORMAT);
		return formatDate.format(date);
	}
	
	public static String formatDate(Date date){
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		return format.format(date);
	}
	
	public static Date formatStringToDate(String day){
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Date date = null;
		try {
			// Returns null when day cannot be parsed, so callers must check the result.
			date = format.parse(day);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String timeToDateString(long time){
		// time is milliseconds since the epoch and is formatted in the device's default time zone.
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		return format.format(date);
	}
	
	/**
	 * Receives the picked date as a yyyy-MM-dd string.
	 */
	public interface  OnDateCallback{
		public void onDateSet(DatePicker view, String dateString);
	}
	
	public interface OnCancelCallback{
		public void onCancel();
	}
	
	/**
	 * Receives the picked time as an HH:mm string.
	 */
	public interface OnTimeCallback{
		public void onTimeSet(TimePicker view, String timeString);
	}
	
	public static void showDatePicker(Context context,String init,final
			OnDateCallback onDateCallback){
		// An empty init opens the dialog on today; the picker's 0-based month passes straight
		// through to getDateFormat.
		Calendar c=getCalendarByFormat(DATE_FORMAT, init);
		
		DatePickerDialog datePickerDialog=new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				if(onDateCallback!=null){
					onDateCallback.onDateSet(view,getDateFormat(DATE_FORMAT, year, monthOfYear, dayOfMonth));
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	public static void showTimePicker(Context context,String init,final OnTimeCallback onTimeCallback){
		Calendar c=getCalendarByFormat(TIME_FORMAT, init);
		// The final true puts the dialog in 24-hour mode, matching the HH:mm string sent to the
		// callback.
		TimePickerDialog timePickerDialog=new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if(onTimeCallback!=null){
					onTimeCallback.onTimeSet(view, getTimeFormat(TIME_FORMAT, hourOfDay, minute));
				}
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}
	
	public static void showDateTimePicker(Context context,String init,final OnTimeCallback onTimeCallback){
		// init is read as a full date and time, but only its hour and minute seed the dialog, and
		// the callback receives HH:mm only.
		Calendar c=getCalendarByFormat(DATETIME_FORMAT, init);
		TimePickerDialog timePickerDialog=new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if(onTimeCallback!=null){
					onTimeCallback.onTimeSet(view, getTimeFormat(TIME_FORMAT, hourOfDay, minute));
				}
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}
	
	public static void showDatePicker(Context context,String init,final
			OnDateCallback onDateCallback,final OnCancelCallback onCancelCallback){
		Calendar c=getCalendarByFormat(DATE_FORMAT, init);
		
		DatePickerDialog datePickerDialog=new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				if(onDateCallback!=null){
					onDateCallback.onDateSet(view,getDateFormat(DATE_FORMAT, year, monthOfYear, dayOfMonth));
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// onCancelCallback runs once on a cancel (the cancel button, back or a touch outside) and
		// not after a date is picked.
		datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if(onCancelCallback!=null){
					onCancelCallback.onCancel();
				}
			}
		});
		datePickerDialog.show();
	}
	
	public static void showTimePicker(Context context,String init,final OnTimeCallback onTimeCallback,final OnCancelCallback onCancelCallback){
		Calendar c=getCalendarByFormat(TIME_FORMAT, init);
		TimePickerDialog timePickerDialog=new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if(onTimeCallback!=null){
					onTimeCallback.onTimeSet(view, getTimeFormat(TIME_FORMAT, hourOfDay, minute));
				}
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		// As with the date picker, onCancelCallback fires once on a cancel only.
		timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(onCancelCallback!=null){
					onCancelCallback.onCancel();
				}
			}
		});
		timePickerDialog.show();
	}
}
