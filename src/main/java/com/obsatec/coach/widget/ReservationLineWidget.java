/*
 * Builds one block of a coach's schedule in code: a period label at the left and, to its right,
 * one row per TimeLine. Each row holds the time of its ReservationTime, followed by one selectable
 * cell per TimeType. Tapping a cell goes through TimeLine.clearSelected, which keeps one cell
 * selected per row and records that cell's code in the time's taskType. When isLookAtScheduled is
 * true the cells only display the saved choice.
 */
package com.obsatec.coach.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatec.coach.R;

import java.util.List;

public class ReservationLineWidget{
	
	private Context mContext;
	private List<TimeLine> times;
	private String label;
	private RelativeLayout parent;
	
	public ReservationLineWidget(Context context, List<TimeLine> times, int type, boolean isLookAtScheduled) {
		mContext = context;
		// Type 0 gives the morning label, 1 gives the afternoon label and any other value gives
		// the evening label.
		label = getLabel(type);
		this.times = times;
		initView(isLookAtScheduled);
	}
	
	public View getParent() {
		return parent;
	}
	
	private String getLabel(int type) {
		String label = null;
		if (type == 0) {
			label = "上午";
		} else if (type == 1) {
			label = "下午";
		} else {
			label = "晚上";
		}
		return label;
	}
	
	private void initView(boolean isLookAtScheduled) {
		parent = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams timeLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		parent.addView(createTimeLabel(), timeLabelParams);
		
		LinearLayout timeLines = new LinearLayout(mContext);
		timeLines.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams timeLineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// This rule resolves against the id that createTimeLabel sets, so the label must be added
		// with that id.
		timeLineLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.time_label);
		parent.addView(timeLines, timeLineLayoutParams);
		
		// Rows are added in list order; an empty list leaves only the label.
		for (int i = 0; i < times.size(); i++) {
			LinearLayout.LayoutParams dataLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			timeLines.addView(createTimeLine(i, isLookAtScheduled), dataLayout);
		}
	}
	
	private View createTimeLine(int row, boolean isLookAtScheduled) {
		LinearLayout layout = new LinearLayout(mContext);
		int margin = (int) mContext.getResources().getDimension(R.dimen.time_margin);
		// Only rows after the first get a top gap, so the first row sits flush with the top of the
		// block.
		if (row != 0) {
			layout.setPadding(0, margin, 0, 0);
		}
		List<TimeLine.TimeType> types = times.get(row).getTypes();
		// first cell is the time flag, followed by one cell per type
		for (int i = 0; i < types.size() + 1; i++) {
			// Zero width with weight 1 splits the row evenly: with the three types that TimeLine
			// adds, the time cell and each type cell get a quarter of the space left after the
			// margins.
			LinearLayout.LayoutParams timeLineLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			timeLineLayout.weight = 1;
			timeLineLayout.leftMargin = margin;
			View view = null;
			if (i == 0) {
				view = createTimeFlag(times.get(row));
			} else {
				view = createType(times.get(row), types.get(i-1), isLookAtScheduled);
			}
			layout.addView(view, timeLineLayout);
		}
		return layout;
	}
	
    private View createType(final TimeLine time, TimeLine.TimeType type, boolean isLookAtScheduled) {
    	final TextView text = new TextView(mContext);
    	text.setText(type.getTitle());
    	text.setGravity(Gravity.CENTER);
    	text.setBackgroundResource(R.drawable.selector_reservation_btn);
    	text.setTextColor(mContext.getResources().getColor(R.color.white));
    	// The tag lets the click handler reach the row's TimeLine from the clicked view.
    	text.setTag(time);
    	if (!isLookAtScheduled) {
	    	text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle is then overruled by clearSelected, which leaves only the clicked
					// cell selected.
					text.setSelected(!text.isSelected());
					TimeLine time = (TimeLine) v.getTag();
					time.clearSelected(v);
				}
	    	});
    	}
    	// Marks the type already saved for this time, for example taskType 2 selects the cell
    	// whose type code is 2.
    	if (time.getTime().taskType == (type.getType())) {
    		text.setSelected(true);
    	} else {
    		text.setSelected(false);
    	}
    	// Registering the view lets clearSelected reach every cell of the row.
    	type.setTextView(text);
		return text;
    }
    
    private View createTimeFlag(TimeLine time) {
    	TextView text = new TextView(mContext);
    	text.setGravity(Gravity.CENTER);
    	text.setText(time.getTime().getTime());
    	text.setBackgroundResource(R.drawable.scheduling_time_frame);
    	text.setTextColor(mContext.getResources().getColor(R.color.driving_school_one));
    	// The time cell is disabled and has no click listener, so only the type cells respond to
    	// taps.
    	text.setEnabled(false);
		return text;
    }
    
    private View createTimeLabel() {
    	TextView text = new TextView(mContext);
    	text.setText(label);
    	text.setId(R.id.time_label);
    	text.setGravity(Gravity.CENTER);
    	text.setTextSize(18);
		return text;
    }
}
