/*
 * Checks the product screens reached from the mine tab: the paged product list, a product's
 * details and the students who bought a product. The list test follows the intent the mine row
 * starts. The details and student tests build their intents by hand with the extras a list row
 * would send, so they set the teacher id themselves. Lists are read through the adapter wrapped
 * inside the pull-to-refresh list's header adapter.
 */
package com.obsatec.coach;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.activities.MyProductListActivity;
import com.obsatec.coach.activities.ProductDetailsActivity;
import com.obsatec.coach.activities.StudentDetailsActivity;
import com.obsatec.coach.activities.StudentListActivity;
import com.obsatec.coach.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.coach.model.Fields;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductTest extends MineTestCase {

    /** Mine → my products: newest first, ten a page, pull-up adds the rest; a row opens its details, its button its students. */
    @Test
    public void productListPagesAndOpensDetailsAndStudents() throws Exception {
        Intent intent = openFromMine(R.id.ll_my_product);
        assertEquals(MyProductListActivity.class.getName(), intent.getComponent().getClassName());
        MyProductListActivity activity = start(MyProductListActivity.class, intent);
        PullToRefreshListView plv = (PullToRefreshListView) activity.findViewById(R.id.plv);
        ListView list = plv.getRefreshableView();
        ObsaTecListViewBaseAdapter<?> adapter = adapter(list);
        // The first load holds ten rows; the pull-up then fetches the remaining two of the twelve
        // products.
        waitUntil(() -> adapter.getCount() == 10);
        adapter.refreshDown(plv);
        waitUntil(() -> adapter.getCount() == 12);

        // Newest first, so the top row is product 12, the last one added.
        View first = row(list, 0);
        assertEquals("订制一人一车12", text(first, R.id.tv_coach_my_product_listview_item_productName));
        first.performClick();
        Intent details = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(12, details.getIntExtra("productId", 0));
        // The details also need the school, sent as a second extra.
        assertEquals(1, details.getIntExtra("schoolId", 0));
        first.findViewById(R.id.bt_coach_my_product_listView_item_salesStudent).performClick();
        Intent students = nextStarted();
        assertEquals(StudentListActivity.class.getName(), students.getComponent().getClassName());
        assertEquals(12, students.getIntExtra("productId", 0));
    }

    /** The details of a product row (its extras): texts, the introduction's HTML as text, its two images and a placeholder. */
    @Test
    public void productDetailsShowTheProduct() throws Exception {
        // Started without the mine tab, so the teacher id the screen reads is set here.
        Fields.TEACHERID = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("schoolId", 1);
        intent.putExtra("productId", 1);
        ProductDetailsActivity activity = start(ProductDetailsActivity.class, intent);
        View root = activity.getWindow().getDecorView();

        waitText(root, R.id.tv_product_details_productName, "C1先学后付套餐1");
        assertEquals("张教练", text(root, R.id.tv_product_details_teacherName));
        assertEquals("3100.0", text(root, R.id.tv_product_details_productPrice));
        assertEquals("C1先学后付套餐：练车时间灵活，教练耐心细致。", text(root, R.id.tv_product_details_productIntroduce).trim());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_product_details_vip).getVisibility());
        // Images load asynchronously, so the test polls until each view shows a bitmap whose
        // top-left pixel has the expected colour.
        waitUntil(() -> color(root, R.id.iv_product_details_product_image_01) == 0xff2288ee
                && color(root, R.id.iv_product_details_product_image_02) == 0xff888888);
        // The third image slot has no picture and shows the placeholder drawable, compared by
        // intrinsic width since the drawables are different objects.
        Drawable placeholder = activity.getDrawable(R.drawable.student_bus_info);
        assertEquals(placeholder.getIntrinsicWidth(), ((ImageView) activity.findViewById(R.id.iv_product_details_product_image_03)).getDrawable().getIntrinsicWidth());
    }

    /** The students who bought a product (the row's productId), newest first; the name search narrows them and leaves the field open to a touch; a row opens the student. */
    @Test
    public void studentsOfAProductSearchByName() throws Exception {
        Fields.TEACHERID = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentListActivity.class);
        intent.putExtra("productId", 1);
        StudentListActivity activity = start(StudentListActivity.class, intent);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.student_list_plv)).getRefreshableView();
        ObsaTecListViewBaseAdapter<?> adapter = adapter(list);
        waitUntil(() -> adapter.getCount() == 3);
        // Settle so the rows are laid out and row(list, 0) returns a view.
        settle();
        assertEquals("吴敏", text(row(list, 0), R.id.tv_student_list_studentName));

        ((EditText) activity.findViewById(R.id.search_claim_student)).setText(" 李 ");
        activity.findViewById(R.id.search).performClick();
        // Searching leaves the field focusable in touch mode, so it can be typed in again.
        assertTrue(activity.findViewById(R.id.search_claim_student).isFocusableInTouchMode());
        waitUntil(() -> adapter.getCount() == 1);
        settle();
        assertEquals("李华", text(row(list, 0), R.id.tv_student_list_studentName));
        row(list, 0).performClick();
        Intent student = nextStarted();
        assertEquals(StudentDetailsActivity.class.getName(), student.getComponent().getClassName());
        // A student row opens the student by the order it belongs to, not by the product.
        assertEquals(2, student.getIntExtra("orderId", 0));
    }

    /**
     * Unwraps the pull-to-refresh list's header adapter to reach the app's own adapter.
     */
    private static ObsaTecListViewBaseAdapter<?> adapter(ListView list) {
        return (ObsaTecListViewBaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
