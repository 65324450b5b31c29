/*
 * Tests of the requirement details screen reached from the grab list that MainTabTestCase
 * provides. openFirstRow taps the first row of the page the pager shows, checks that the click
 * targets RequirementDetailsActivity, and starts it. The tests then press the screen's buttons and
 * check the toasts, the latest dialog, the bids recorded through bidOn, and the grab list after a
 * refresh. seedBid places a bid in the server data before the screen opens.
 */
package com.obsatec.coach;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.activities.RequirementDetailsActivity;
import com.obsatec.coach.activities.dialog.GrabDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RequirementDetailsTest extends MainTabTestCase {

    /** Taps the first grab row (requirement 12) and starts the screen it opens. */
    private RequirementDetailsActivity openFirstRow() throws Exception {
        openGrabList();
        // shownPage returns the pager page currently shown; its first row holds requirement 12.
        rowView(shownPage(pager), 0).performClick();
        Intent intent = nextStarted();
        assertEquals(RequirementDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return start(RequirementDetailsActivity.class, intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A grab row opens the details of its requirement. */
    @Test
    public void rowOpensItsRequirement() throws Exception {
        RequirementDetailsActivity details = openFirstRow();
        assertEquals("私人订制：陪练高速", text(details, R.id.tv_requirement_details_productName));
        assertEquals("陈晨", text(details, R.id.tv_requirement_details_studentName));
        assertEquals("800.0", text(details, R.id.tv_requirement_details_productPrice));
        // The test checks the exact text of tv_grab_list_details for requirement 12.
        assertEquals("22", text(details, R.id.tv_grab_list_details));
    }

    /** From the details: a price of 0 is refused; a priced bid, confirmed, reaches the stand-in and closes the screen. */
    @Test
    public void bidFromDetailsIsStoredAndClosesTheScreen() throws Exception {
        RequirementDetailsActivity details = openFirstRow();
        details.findViewById(R.id.iv_requirement_details_launch_bid).performClick();
        // A price of "0" is refused: a toast appears, and the latest dialog is still the
        // GrabDialog, so nothing was sent.
        fillGrabDialog("周末全天可练", "0");
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GrabDialog);

        details.findViewById(R.id.iv_requirement_details_launch_bid).performClick();
        fillGrabDialog("周末全天可练", "780");
        // Confirms the bid in the follow-up dialog that is now the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_bid_sure_yes).performClick();
        // Polls both effects together, because the bid request and the closing of the screen
        // finish asynchronously.
        waitUntil(() -> bidOn(12) != null && details.isFinishing());
        assertEquals("周末全天可练", bidOn(12).content);
        assertEquals(780.0, bidOn(12).price, 0.001);
    }

    /** Bid-once rule in the details: a requirement already bid on only toasts. */
    @Test
    public void requirementAlreadyBidOnOnlyToasts() throws Exception {
        // Seeds a bid on requirement 12 by coach "1" before opening, so the screen already knows
        // this coach has bid.
        seedBid(12, "1", 250, "2016-03-20 09:00:00");
        RequirementDetailsActivity details = openFirstRow();
        details.findViewById(R.id.iv_requirement_details_launch_bid).performClick();
        assertEquals("您只能抢单一次！！！", ShadowToast.getTextOfLatestToast());
        // No GrabDialog is opened; the latest dialog, if any, is some other kind.
        assertFalse(ShadowDialog.getLatestDialog() instanceof GrabDialog);
    }

    /** "No longer show", confirmed: the requirement leaves this coach's grab list and the screen closes. */
    @Test
    public void noLongerShowDropsTheRequirementFromTheList() throws Exception {
        RequirementDetailsActivity details = openFirstRow();
        details.findViewById(R.id.iv_requirement_details_no_longer_show).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_no_longer_show_yes).performClick();
        waitUntil(details::isFinishing);

        PullToRefreshListView all = shownPage(pager);
        // refreshUp reloads the page from the server, so the list reflects the dropped
        // requirement.
        adapterOf(all).refreshUp(all);
        waitUntil(() -> !shownIds().contains(12));
        // Requirement 12 was the first row, so requirement 11 now heads the list.
        assertEquals(11, (int) shownIds().get(0));
    }
}
