/*
 * Builds the whole popup in the constructor: one TextView per list string, in list order, inside
 * pop_window_layout. Each entry reports its own string to the OnStateSelector and dismisses the
 * popup. Callers then call showPopupWindow as often as needed. The entries are built once, so
 * later changes to the list are not shown.
 */
package com.obsatec.coach.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsatec.coach.R;

import java.util.List;

/**
 * Not an Activity: a drop-down PopupWindow listing the student states (or, for RegionPopWindowActivity,
 * other filter choices). A tap on an entry hands it to
 * the OnStateSelector and closes the popup.
 */
public class StatePopWindowActivity {

    private Context mContext;
    private List<String> list;
    private OnStateSelector onStateSelector;
    private PopupWindow popupWindow;

    public StatePopWindowActivity(Context context, List<String> list, OnStateSelector onStateSelector) {
        this.mContext = context;
        this.list = list;
        this.onStateSelector = onStateSelector;
        initPopupWindow();
    }

    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.pop_window_layout, null);
        LinearLayout ll_pop_window = (LinearLayout) view.findViewById(R.id.ll_pop_window);
        // Each listener captures its own final string, so a tap reports exactly that entry. An
        // empty list gives an empty popup.
        for (final String state : list) {
            TextView item = (TextView) inflater.inflate(R.layout.pop_window_item, ll_pop_window, false);
            item.setText(state);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStateSelector.select(state);
                    // popupWindow is assigned after this loop, but the listener runs only after
                    // the popup is shown, so it is set by then.
                    popupWindow.dismiss();
                }
            });
            ll_pop_window.addView(item);
        }
        // The last argument makes the popup focusable, so it takes focus while shown and the back
        // key closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景后点击外部才能关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 在anchor下方弹出
     */
    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public interface OnStateSelector {
        void select(String state);
    }
}
