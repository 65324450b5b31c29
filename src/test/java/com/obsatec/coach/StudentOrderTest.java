/*
 * Tests of StudentOrderActivity, opened from the mine tab with fromMine. Its pager holds one
 * pull-to-refresh order list per tab. orderPage finds a page by polling until some page's list
 * holds the expected number of orders, which also waits for that page to load. The tests read each
 * row's state button, press it, answer the OrderConfirmDialog, and check the order state in
 * server.data. Other tests use the header filter popup and check row reuse through a convertView.
 */
package com.obsatec.coach;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obsatec.coach.activities.StudentOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StudentOrderTest extends CoachTabsTestCase {

    /** The 订制 tab lists its orders; the state button asks through OrderConfirmDialog and advances the order at the stand-in. */
    @Test
    public void stateButtonAdvancesTheOrder() throws Exception {
        final StudentOrderActivity screen = fromMine(StudentOrderActivity.class, R.id.ll_my_order);
        orderPage(screen, 10);
        // The all-filter moves the pager to item 3, whose list holds 3 orders; its first row is
        // order 14.
        screen.findViewById(R.id.filter_my_product_all).performClick();
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.viewpager_my_product)).getCurrentItem());
        final View custom = orderPage(screen, 3);
        assertEquals("科目一合格", text(row(custom, 0), R.id.tv_student_order_list_orderState));

        row(custom, 0).findViewById(R.id.tv_student_order_list_orderState).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认科目一合格？", text(confirm.getWindow().getDecorView(), R.id.tv_order_confirm_title));
        confirm.findViewById(R.id.order_confirm_sure).performClick();
        // Both the order state in the server data and the row text are polled, because the row
        // changes only after the request returns.
        waitUntil(() -> "7".equals(server.data.order(14).orderState)
                && "等待学员确认科目一合格".equals(text(row(custom, 0), R.id.tv_student_order_list_orderState)));
        assertFalse(row(custom, 0).findViewById(R.id.tv_student_order_list_orderState).isEnabled());
    }

    /** StudentOrderAdapter's state table: the coach's steps (1, 3, 4, 5, 11) are enabled, the student's are not; cancelling the dialog sends nothing. */
    @Test
    public void stateButtonFollowsTheStateTable() throws Exception {
        StudentOrderActivity screen = fromMine(StudentOrderActivity.class, R.id.ll_my_order);
        // The unfiltered page with 10 orders; the arrays give the expected text and enabled state
        // per row, top to bottom.
        View all = orderPage(screen, 10);
        String[] texts = {"科目一合格", "已结业", "未联系学员", "等待学员确认已结业", "结业",
                "等待学员确认科目三合格", "等待学员确认科目二合格", "等待学员确认科目一合格", "已结业", "科目三合格"};
        boolean[] enabled = {true, false, true, false, true, false, false, false, false, true};
        for (int i = 0; i < texts.length; i++) {
            View button = row(all, i).findViewById(R.id.tv_student_order_list_orderState);
            assertEquals(texts[i], text(button, R.id.tv_student_order_list_orderState));
            // The row's text is used as the assertion message, to name the row that fails.
            assertEquals(texts[i], enabled[i], button.isEnabled());
        }

        // Row 2 is order 12, in state "1"; cancelling its dialog must leave that state as it is.
        row(all, 2).findViewById(R.id.tv_student_order_list_orderState).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认已联系学员？", text(confirm.getWindow().getDecorView(), R.id.tv_order_confirm_title));
        confirm.findViewById(R.id.order_confirm_cancel).performClick();
        settle();
        assertEquals("1", server.data.order(12).orderState);
    }

    /** The header's 未使用 filter reloads the 全部 tab with only the orders whose contact is not yet confirmed. */
    @Test
    public void unusedFilterListsOnlyUnusedOrders() throws Exception {
        StudentOrderActivity screen = fromMine(StudentOrderActivity.class, R.id.ll_my_order);
        final View all = orderPage(screen, 10);
        screen.findViewById(R.id.right).performClick();
        // The filter reloads the same page in place, so all is polled until it holds 3 orders.
        choosePopup("未使用");
        waitUntil(() -> adapter(all).getCount() == 3);
        assertEquals("未联系学员", text(row(all, 0), R.id.tv_student_order_list_orderState));
        assertEquals("等待学员确认联系", text(row(all, 1), R.id.tv_student_order_list_orderState));
        assertEquals("未联系学员", text(row(all, 2), R.id.tv_student_order_list_orderState));
    }

    /** A row that showed a car type and is reused for an order whose product has none shows none. */
    @Test
    public void reusedRowDropsTheCarType() throws Exception {
        // Clears product 10's car type before the screen loads, so row 2's order has none.
        server.data.product(10).teachCarType = null;
        StudentOrderActivity screen = fromMine(StudentOrderActivity.class, R.id.ll_my_order);
        View all = orderPage(screen, 10);
        View first = row(all, 0);
        assertEquals("C2", text(first, R.id.tv_student_order_details_car_type));
        // Row 0's view is passed as the convertView, so the adapter must clear the "C2" it showed
        // before.
        assertEquals("", text(row(all, 2, first), R.id.tv_student_order_details_car_type));
    }

    /** The page of the order pager whose list holds count orders. */
    private View orderPage(StudentOrderActivity screen, final int count) throws Exception {
        final ViewGroup pager = (ViewGroup) screen.findViewById(R.id.viewpager_my_product);
        final View[] found = new View[1];
        // The pager's children are scanned on every poll, because pages appear as the pager builds
        // them. The first page whose list holds count orders wins.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View plv = pager.getChildAt(i).findViewById(R.id.driving_school_plv);
                if (adapter(plv).getCount() == count) {
                    // A one-element array carries the result out, since the lambda cannot assign a
                    // local variable.
                    found[0] = plv;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
