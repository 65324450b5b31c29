/*
 * Drives the mine tab's address-management entry against the test backend. A non-VIP coach is
 * turned away with a toast and no activity started. A VIP coach gets the address list, and
 * deleting a row there reaches server.data. The second test must call setVip before opening the
 * screen, because the gate is decided by the seeded coach's VIP state.
 */
package com.obsatec.coach;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.activities.AddressManagerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AddressTest extends MineTestCase {

    /** The VIP gate: mine → address management refuses the seeded non-VIP coach. */
    @Test
    public void addressManagerRefusesNonVip() throws Exception {
        // openTab logs coach 1 in and switches to the mine tab, so the address row exists before
        // it is clicked.
        openTab(R.id.tab_coach).findViewById(R.id.ll_address_manager).performClick();
        waitToast("您不是VIP教练，不能进行位置管理！");
        // Null means the gate stopped the click before any activity was started.
        assertNull(nextStarted());
    }

    /** A VIP coach sees the default address and the list; a row's swipe delete removes it at the stand-in and from the list. */
    @Test
    public void vipCoachSeesAndDeletesAddresses() throws Exception {
        // Coach 1 is made VIP for thirty days from now so that the gate lets the click through.
        setVip("1", inDays(30));
        Intent intent = openFromMine(R.id.ll_address_manager);
        assertEquals(AddressManagerActivity.class.getName(), intent.getComponent().getClassName());
        AddressManagerActivity activity = start(AddressManagerActivity.class, intent);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.plv_address_manager)).getRefreshableView();
        // The list wraps its adapter in a HeaderViewListAdapter for the pull-to-refresh header, so
        // rows are counted on the wrapped adapter, which leaves header rows out.
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> adapter.getCount() == 3);
        waitText(activity.getWindow().getDecorView(), R.id.tv_default_address, "东区训练场");
        // Gives pending requests a second to answer before the first row is built and deleted.
        settle();

        View first = row(list, 0);
        assertEquals("东区训练场", text(first, R.id.tv_address_content));
        first.findViewById(R.id.delete).performClick();
        waitToast("删除成功");
        // Row 0 holds address 1, so after the reply its record is gone from server.data and the
        // adapter holds one row fewer: 3 − 1 = 2.
        assertNull(server.data.address(1));
        assertEquals(2, adapter.getCount());
    }
}
