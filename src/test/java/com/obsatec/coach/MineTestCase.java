package com.obsatec.coach;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Screens reached from the mine tab of the main screen, logged in as the seeded coach (id 1). */
public abstract class MineTestCase extends AppTestCase {

    /** Taps a row of the mine tab and returns the screen it opens. */
    protected Intent openFromMine(int row) throws Exception {
        openTab(R.id.tab_coach).findViewById(row).performClick();
        return waitStarted();
    }

    protected void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void waitText(View root, int id, String text) throws Exception {
        waitUntil(() -> text.equals(text(root, id)));
    }

    /** Waits until some child of the pager or list shows text in its view id. */
    protected void waitChildText(ViewGroup parent, int id, String text) throws Exception {
        waitUntil(() -> {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View v = parent.getChildAt(i).findViewById(id);
                if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The colour of the top left pixel of an ImageView's bitmap; 0 when it shows no bitmap. */
    protected static int color(View root, int id) {
        Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    /** The visible row of a list at an adapter position (header views skipped). */
    protected static View row(ListView list, int position) {
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Sets the seeded coach's VIP flag and expiry at the stand-in, as only a test may. */
    protected void setVip(String vip, String limit) {
        server.data.coach(1).vip = vip;
        server.data.coach(1).vipTimeLimitString = limit;
    }

    protected static String inDays(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }
}
