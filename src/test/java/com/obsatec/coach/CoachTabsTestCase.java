package com.obsatec.coach;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.adapter.ObsaTecListViewBaseAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The logged-in coach 1 on the main screen, and the list and picker steps its subclasses share. */
public abstract class CoachTabsTestCase extends AppTestCase {

    /** Clicks a row of the mine tab and returns the screen it starts. */
    protected <T extends android.app.Activity> T fromMine(Class<T> cls, int rowId) throws Exception {
        MainActivity main = openTab(R.id.tab_coach);
        main.findViewById(rowId).performClick();
        T screen = start(cls, nextStarted());
        settle();
        return screen;
    }

    protected static ListView list(View plv) {
        return plv instanceof PullToRefreshListView ? ((PullToRefreshListView) plv).getRefreshableView() : (ListView) plv;
    }

    protected static ListAdapter adapter(View plv) {
        ListAdapter a = list(plv).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static ObsaTecListViewBaseAdapter<?> paged(View plv) {
        return (ObsaTecListViewBaseAdapter<?>) adapter(plv);
    }

    /** The row the list shows at position, bound into recycled when given (as ListView recycles). */
    protected static View row(View plv, int position, View recycled) {
        return adapter(plv).getView(position, recycled, list(plv));
    }

    protected static View row(View plv, int position) {
        return row(plv, position, null);
    }

    /** Answers the date picker just shown with the date (month from 1). */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the entry of the popup window just shown that reads text. */
    protected static void choosePopup(String text) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        withText(content, text).performClick();
    }

    protected static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
