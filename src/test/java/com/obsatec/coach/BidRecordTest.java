/*
 * Exercises the bid-record screen reached from the grab tab: a ViewPager holding one
 * pull-to-refresh list per bid state. Rows are read back as price:state strings. openBidRecords
 * must run first in each test because it sets the inherited pager field that shown and after read.
 * Bids added with seedBid before opening join those in the data file, and the expected lists put
 * them in order, newest first, across pages.
 */
package com.obsatec.coach;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.activities.BidDetailsActivity;
import com.obsatec.coach.activities.BidRecordActivity;
import com.obsatec.coach.model.Bid;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BidRecordTest extends MainTabTestCase {

    /** Opens the bid records from the grab tab's right button. */
    private void openBidRecords() throws Exception {
        openTab(R.id.tab_grab);
        main.findViewById(R.id.right).performClick();
        Intent intent = nextStarted();
        assertEquals(BidRecordActivity.class.getName(), intent.getComponent().getClassName());
        Activity records = start(BidRecordActivity.class, intent);
        pager = (ViewPager) records.findViewById(R.id.viewpager_bid_record);
        settle();
    }

    /** The prices and states of the bids the page now shown holds. */
    private List<String> shown() throws Exception {
        List<String> shown = new ArrayList<>();
        // rows and shownPage are inherited helpers, and each row they yield is a Bid.
        for (Object row : rows(shownPage(pager))) {
            // The double price is cast to int so 108.0 prints as 108, giving strings such as
            // 108:1.
            shown.add((int) (double) ((Bid) row).productPrice + ":" + ((Bid) row).state);
        }
        return shown;
    }

    private List<String> after(int filterId) throws Exception {
        // The filter tabs sit outside the pager, so the click is looked up from the pager's root
        // view.
        pager.getRootView().findViewById(filterId).performClick();
        settle();
        return shown();
    }

    /** Each tab lists the coach's bids in its state, newest first; pulling up adds page 2, not page 1 again. */
    @Test
    public void tabsListTheirBidsPageByPage() throws Exception {
        // Nine bids in state 1, priced 100 to 108 and timed 09:00 to 09:08. The minute is built as
        // "0" plus i, so the time stays well formed only while i is below 10.
        for (int i = 0; i < 9; i++) {
            seedBid(3 + i, "1", 100 + i, "2016-03-20 09:0" + i + ":00");
        }
        openBidRecords();
        // Page one holds ten rows: the nine seeded bids newest first (108 at 09:08), then 500:2
        // from the data file.
        assertEquals(Arrays.asList("108:1", "107:1", "106:1", "105:1", "104:1", "103:1", "102:1", "101:1", "100:1", "500:2"), shown());
        PullToRefreshListView all = shownPage(pager);
        // refreshDown loads the next page, which appends 300:3 and 580:1 to the first ten without
        // repeating any of them.
        adapterOf(all).refreshDown(all);
        settle();
        assertEquals(Arrays.asList("108:1", "107:1", "106:1", "105:1", "104:1", "103:1", "102:1", "101:1", "100:1", "500:2", "300:3", "580:1"), shown());

        // Each filter keeps one state: selected shows state 2, no_select shows state 3, and
        // selecting shows state 1.
        assertEquals(Arrays.asList("500:2"), after(R.id.filter_coach_bid_record_selected));
        assertEquals(Arrays.asList("300:3"), after(R.id.filter_coach_bid_record_no_select));
        assertEquals(Arrays.asList("108:1", "107:1", "106:1", "105:1", "104:1", "103:1", "102:1", "101:1", "100:1", "580:1"),
                after(R.id.filter_coach_bid_record_selecting));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A bid record row opens the bid's details (the newest bid: won, on requirement 14). */
    @Test
    public void rowOpensItsBidDetails() throws Exception {
        openBidRecords();
        // Nothing is seeded here, so row 0 is the newest bid from the data file: 500 in state 2,
        // shown with the bided drawable.
        rowView(shownPage(pager), 0).performClick();
        Intent intent = nextStarted();
        assertEquals(BidDetailsActivity.class.getName(), intent.getComponent().getClassName());
        BidDetailsActivity details = start(BidDetailsActivity.class, intent);
        assertEquals("马超", text(details, R.id.tv_bid_details_studentName));
        assertEquals("22", text(details, R.id.tv_bid_details_studentAge));
        assertEquals("学驾C2自动挡", text(details, R.id.tv_bid_details_productName));
        // The price appears as Java prints a double, hence 500.0.
        assertEquals("500.0", text(details, R.id.tv_bid_details_productPrice));
        ImageView state = (ImageView) details.findViewById(R.id.iv_bid_details_state);
        assertEquals(R.drawable.bided, shadowOf(state.getDrawable()).getCreatedFromResId());
    }
}
