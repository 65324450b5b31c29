/*
 * Tests the grab tab's list of open requirements and the bid flow started from a row's fast-grab
 * button. openGrabList sets up the main screen and the inherited pager. shownIds reads the ids on
 * the page shown, and after switches the filter through main before reading them again. A bid goes
 * through two dialogs: the grab dialog, filled by fillGrabDialog, then a second confirmation.
 * bidOn reads what server.data recorded for a requirement.
 */
package com.obsatec.coach;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.activities.dialog.GrabDialog;
import com.obsatec.coach.activities.dialog.GrabSelectorDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GrabListTest extends MainTabTestCase {

    private List<Integer> after(int filterId) throws Exception {
        // The filter tabs belong to the main screen, so the click goes through main, and settle
        // lets the reload answer.
        main.findViewById(filterId).performClick();
        settle();
        return shownIds();
    }

    /** Each filter tab lists its own open requirements, newest first, ten a page; pulling up adds the next page. */
    @Test
    public void filtersListTheirRequirementsPageByPage() throws Exception {
        openGrabList();
        // Twelve requirements at ten a page: page one runs from 12 down to 3, and the pull adds 2
        // and 1.
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), shownIds());
        PullToRefreshListView all = shownPage(pager);
        adapterOf(all).refreshDown(all);
        settle();
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), shownIds());

        // The three filters split the twelve ids with no overlap: 5 + 4 + 3 = 12.
        assertEquals(Arrays.asList(9, 8, 7, 2, 1), after(R.id.filter_coach_grab_list_learn_drive));
        assertEquals(Arrays.asList(12, 10, 5, 3), after(R.id.filter_coach_grab_list_sparring));
        assertEquals(Arrays.asList(11, 6, 4), after(R.id.filter_coach_grab_list_simulation_test));
    }

    private void bidOnFirstRow(String content, String price) throws Exception {
        rowView(shownPage(pager), 0).findViewById(R.id.iv_grab_listView_fast_grab).performClick();
        fillGrabDialog(content, price);
        // second_confirm belongs to the dialog shown after the grab dialog, so it is looked up on
        // the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.second_confirm).performClick();
    }

    /** From the list: two bids in a row each send their own requirement and remove their own row. */
    @Test
    public void twoBidsInARowEachGoToTheirOwnRow() throws Exception {
        openGrabList();
        // getCount also counts header and footer views, but only differences from this number are
        // compared, so they cancel out.
        final int rows = shownPage(pager).getRefreshableView().getCount();

        bidOnFirstRow("每天下午可以练车", "260");
        // A successful bid removes its row, so the count falls by one.
        waitUntil(() -> shownPage(pager).getRefreshableView().getCount() == rows - 1);
        assertEquals(Arrays.asList(11, 10, 9, 8, 7, 6, 5, 4, 3), shownIds());
        // Row 0 held requirement 12, so the bid is recorded against 12. The next bid then lands on
        // 11, which is now first.
        assertEquals("每天下午可以练车", bidOn(12).content);
        assertEquals(260.0, bidOn(12).price, 0.001);

        bidOnFirstRow("场地就在附近", "270");
        waitUntil(() -> shownPage(pager).getRefreshableView().getCount() == rows - 2);
        assertEquals(Arrays.asList(10, 9, 8, 7, 6, 5, 4, 3), shownIds());
        assertEquals("场地就在附近", bidOn(11).content);
        assertEquals(270.0, bidOn(11).price, 0.001);
    }

    /** A requirement already bid on only toasts; a bid without a price, or with a price that is no number, goes no further than the first dialog. */
    @Test
    public void rowButtonRefusesWithoutSendingABid() throws Exception {
        // Coach 1 has already bid on requirement 12, the first row, so that row's button may only
        // toast.
        seedBid(12, "1", 250, "2016-03-20 09:00:00");
        // The bid count is taken after seeding, so the final check shows that neither refused
        // attempt added a bid.
        int bids = server.data.bids.size();
        openGrabList();

        rowView(shownPage(pager), 0).findViewById(R.id.iv_grab_listView_fast_grab).performClick();
        assertEquals("您只能抢单一次！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof GrabDialog);

        rowView(shownPage(pager), 1).findViewById(R.id.iv_grab_listView_fast_grab).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GrabDialog);
        // With an empty price the grab dialog toasts and no selector dialog follows.
        fillGrabDialog("可以每天练车", "");
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof GrabSelectorDialog);
        // Clearing toasts means the same text seen after the "." attempt must come from a new
        // toast.
        ShadowToast.reset();
        rowView(shownPage(pager), 1).findViewById(R.id.iv_grab_listView_fast_grab).performClick();
        // A lone dot is text but not a number, and it is refused the same way.
        fillGrabDialog("可以每天练车", ".");
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof GrabSelectorDialog);
        settle();
        assertEquals(bids, server.data.bids.size());
        // No bid reached the backend for requirement 11.
        assertNull(bidOn(11));
    }
}
