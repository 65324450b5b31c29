/*
 * Tests of the reservations tab opened through CoachTabsTestCase's openTab. Each test waits for
 * the first 10 bookings to load into the pull-to-refresh list, then works on rows via row, text
 * and adapter, and checks the resulting toasts, screens, or booking states in server.data. The
 * date-search test walks the search dialog from no dates, to a reversed range, to a valid one. The
 * cancel test opens three bookings in different states, one after another, from the same list.
 */
package com.obsatec.coach;

import android.app.Dialog;
import android.view.View;

import com.obsatec.coach.activities.ReservationDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReservationTest extends CoachTabsTestCase {

    /** The reservations tab lists the coach's bookings; its date search refuses a missing or reversed range and filters by a good one. */
    @Test
    public void dateSearchChecksTheRangeThenFilters() throws Exception {
        MainActivity main = openTab(R.id.tab_group);
        final View plv = main.findViewById(R.id.plv_my_reservation_fragment);
        waitUntil(() -> adapter(plv).getCount() == 10);

        // The header's right button opens the date-search dialog that ShadowDialog then returns.
        main.findViewById(R.id.right).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // Confirming before any date is picked gives the "empty" toast.
        search.findViewById(R.id.tv_dateConfirm).performClick();
        assertEquals("时间不能为空", ShadowToast.getTextOfLatestToast());

        search.findViewById(R.id.tv_date_startDate).performClick();
        pickDate(2016, 4, 10);
        search.findViewById(R.id.tv_date_endDate).performClick();
        // End date 2016-04-08 is before start date 2016-04-10, so confirming is refused and the
        // dialog stays open.
        pickDate(2016, 4, 8);
        search.findViewById(R.id.tv_dateConfirm).performClick();
        assertEquals("请重新设置时间", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isShowing());

        // Only the end date changes; the start date 2016-04-10 is kept, so the range becomes 04-10
        // to 04-12.
        search.findViewById(R.id.tv_date_endDate).performClick();
        pickDate(2016, 4, 12);
        search.findViewById(R.id.tv_dateConfirm).performClick();
        waitUntil(() -> adapter(plv).getCount() == 2);
        assertEquals("2016-04-10", text(row(plv, 0), R.id.tv_my_reservation_date));
        // Both boundary dates appear, so the filter includes both ends of the range; the dialog
        // then closes.
        assertEquals("2016-04-12", text(row(plv, 1), R.id.tv_my_reservation_date));
        assertFalse(search.isShowing());
    }

    /** A row that showed a package label and is reused for a booking whose product flow sets none shows no label. */
    @Test
    public void reusedRowDropsTheTypeLabel() throws Exception {
        MainActivity main = openTab(R.id.tab_group);
        final View plv = main.findViewById(R.id.plv_my_reservation_fragment);
        waitUntil(() -> adapter(plv).getCount() == 10);
        View first = row(plv, 0);
        assertEquals("包干类", text(first, R.id.reserve_type));
        // Passing first as the convertView makes the adapter rebind the same view for row 3, whose
        // label must be cleared rather than left as "包干类".
        assertEquals("", text(row(plv, 3, first), R.id.reserve_type));
    }

    /** A booking can be cancelled (asks the student), a student's cancellation confirmed, and a pending one is left alone; the dial row calls the student. */
    @Test
    public void cancelActionFollowsTheBookingState() throws Exception {
        MainActivity main = openTab(R.id.tab_group);
        final View plv = main.findViewById(R.id.plv_my_reservation_fragment);
        waitUntil(() -> adapter(plv).getCount() == 10);

        row(plv, 0).performClick();
        final ReservationDetailsActivity booked = start(ReservationDetailsActivity.class, nextStarted());
        assertEquals("取消预约", text(booked, R.id.tv_reservation_details_cancel_state));
        booked.findViewById(R.id.rl_one_key).performClick();
        // The dial row requests a tel: URI with the student's phone number.
        assertEquals("tel:13900000001", nextStarted().getDataString());
        booked.findViewById(R.id.rl_cancel).performClick();
        // Cancelling sets booking 1 to state "3" in the server data; afterwards the label changes
        // and the cancel row is disabled.
        waitUntil(() -> "3".equals(server.data.reservation(1).state));
        settle();
        assertEquals("请等待学员确认", text(booked, R.id.tv_reservation_details_cancel_state));
        assertFalse(booked.findViewById(R.id.rl_cancel).isEnabled());

        row(plv, 1).performClick();
        final ReservationDetailsActivity asked = start(ReservationDetailsActivity.class, nextStarted());
        assertEquals("确认取消", text(asked, R.id.tv_reservation_details_cancel_state));
        asked.findViewById(R.id.rl_cancel).performClick();
        // Confirming a student's cancellation sets booking 2 to state "0" and closes the details
        // screen.
        waitUntil(() -> "0".equals(server.data.reservation(2).state) && asked.isFinishing());

        row(plv, 2).performClick();
        ReservationDetailsActivity pending = start(ReservationDetailsActivity.class, nextStarted());
        assertEquals("请等待学员确认", text(pending, R.id.tv_reservation_details_cancel_state));
        assertFalse(pending.findViewById(R.id.rl_cancel).isEnabled());
        // Clicking the disabled row must send nothing, so booking 3 keeps state "3".
        pending.findViewById(R.id.rl_cancel).performClick();
        settle();
        assertEquals("3", server.data.reservation(3).state);
    }
}
