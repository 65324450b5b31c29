package com.obsatec.coach.activities;

import android.content.Context;

import java.util.List;

/**
 * Not an Activity: the same drop-down PopupWindow as StatePopWindowActivity, listing filter choices. A tap
 * on an entry hands it to the OnRegionSelector and closes the popup.
 */
public class RegionPopWindowActivity extends StatePopWindowActivity {

    public RegionPopWindowActivity(Context context, List<String> list, final OnRegionSelector onRegionSelector) {
        super(context, list, new OnStateSelector() {
            @Override
            public void select(String state) {
                onRegionSelector.select(state);
            }
        });
    }

    public interface OnRegionSelector {
        void select(String str);
    }
}
