package com.obsatec.coach;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.coach.model.Product;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.server.Data;

/** Base of the tests that start on a tab of the main screen and read the paged lists of a filter pager. */
public abstract class MainTabTestCase extends AppTestCase {

    protected MainActivity main;
    protected ViewPager pager;

    @Override
    protected MainActivity openTab(int tabId) throws Exception {
        return main = super.openTab(tabId);
    }

    /** Opens the grab tab on its 全部 filter. */
    protected void openGrabList() throws Exception {
        openTab(R.id.tab_grab);
        pager = (ViewPager) main.findViewById(R.id.pager_coach_grab_list);
        // The tab fragments outlive a main screen, so a new one may come back on the filter left last.
        main.findViewById(R.id.filter_coach_grab_list_custom).performClick();
        settle();
    }

    /** The pull-to-refresh list on the pager's current page (ViewPager keeps a page's position in its layout params only). */
    protected static PullToRefreshListView shownPage(ViewPager pager) throws Exception {
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (position.getInt(page.getLayoutParams()) == pager.getCurrentItem()) {
                return (PullToRefreshListView) page.findViewById(R.id.my_student_plv);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The requirement ids the grab list page now shown holds. */
    protected List<Integer> shownIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (Object p : rows(shownPage(pager))) {
            ids.add(((Product) p).productId);
        }
        return ids;
    }

    protected static ObsaTecListViewBaseAdapter<?> adapterOf(PullToRefreshListView plv) {
        return (ObsaTecListViewBaseAdapter<?>) ((HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The rows the list holds, in order. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> rows(PullToRefreshListView plv) {
        List<T> rows = new ArrayList<>();
        ObsaTecListViewBaseAdapter<?> adapter = adapterOf(plv);
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((T) adapter.getItem(i));
        }
        return rows;
    }

    /** The view the list shows for a row. */
    protected static View rowView(PullToRefreshListView plv, int position) {
        ListView list = plv.getRefreshableView();
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /** Fills the open GrabDialog (content, price) and confirms it. */
    protected static void fillGrabDialog(String content, String price) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.grab_list_item_content)).setText(content);
        ((EditText) dialog.findViewById(R.id.grab_list_item_price)).setText(price);
        dialog.findViewById(R.id.tv_grab_list_sure).performClick();
    }

    /** The stand-in's bid of coach 1 on a requirement, or null. */
    protected Data.Bid bidOn(int productId) {
        synchronized (server.data) {
            for (Data.Bid b : server.data.bids) {
                if (b.teacherId == 1 && b.productId == productId) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Adds a bid of coach 1 to the stand-in. */
    protected void seedBid(int productId, String state, double price, String time) {
        Data.Bid b = new Data.Bid();
        b.bidId = 100 + server.data.bids.size();
        b.teacherId = 1;
        b.productId = productId;
        b.content = "种子";
        b.price = price;
        b.state = state;
        b.time = time;
        server.data.bids.add(b);
    }
}
