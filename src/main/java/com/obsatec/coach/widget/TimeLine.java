/*
 * Pairs one ReservationTime with three selectable options: two subject options with codes 1 and 2,
 * and a no-schedule option with code 3. The chosen code is kept in the time's taskType.
 */
package com.obsatec.coach.widget;

import android.view.View;
import android.widget.TextView;

import com.obsatec.coach.model.ReservationTime;

import java.util.ArrayList;
import java.util.List;

public class TimeLine {
	private ReservationTime time;
    private List<TimeType> types;
    
    public TimeLine(ReservationTime time) {
    	this.time = time;
    	types = new ArrayList<TimeType>();
    	types.add(new TimeType("科目二", 1));
    	types.add(new TimeType("科目三", 2));
    	types.add(new TimeType("不排班", 3));
    }
    
    public ReservationTime getTime() {
		return time;
	}
    
    public List<TimeType> getTypes() {
		return types;
	}

	/**
	 * Every option's text view must be set first. Deselects all options, then reselects the one
	 * whose view is v and stores its code, so tapping the code 3 cell sets taskType to 3. If v
	 * matches no option, all end deselected and taskType is unchanged.
	 */
	public void clearSelected(View v) {
		for (TimeType type : types) {
			type.textView.setSelected(false);
			if (type.textView == v) {
				type.textView.setSelected(true);
				time.taskType = (type.type);
			}
		}
	}
	
	class TimeType{
		private int type;
		private String title;
		private TextView textView;

		public void setTextView(TextView textView) {
			this.textView = textView;
		}
		
		public TextView getTextView() {
			return textView;
		}
		
		public int getType() {
			return type;
		}
		
		public String getTitle() {
			return title;
		}
		
		public TimeType(String title, int type) {
			this.title = title;
			this.type = type;
		}
	}
}
