/*
 * Robolectric tests of how pushed messages reach the coach app: each UI test logs in through
 * inherited helpers, pushes a message of a given type, and checks the result on an open screen, in
 * the notification manager, or in the message store read back by stored(). Delivery is
 * asynchronous, so positive checks poll with waitUntil. Negative checks first push a control
 * message, wait until it is stored, and settle, so that an effect that did not happen is not just
 * one that has not happened yet. The last test drives PushMessageService directly, with no UI.
 */
package com.obsatec.coach;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.activities.ConfirmPersonInfoActivity;
import com.obsatec.coach.activities.MessageActivity;
import com.obsatec.coach.activities.OrderTipsActivity;
import com.obsatec.coach.activities.StudentOrderActivity;
import com.obsatec.coach.greendao.PushMessage;
import com.obsatec.coach.greendao.PushMessageService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends LoggedInTestCase {

    /** Logs in, opens mine → my messages and returns its list. */
    private ListView openMessages() throws Exception {
        // The my_message entry is tapped after switching to tab_coach; tap hands back the intent
        // the click asked for, which start then launches as a real activity.
        MainActivity main = logInToMain();
        main.findViewById(R.id.tab_coach).performClick();
        Intent intent = tap(main, R.id.my_message);
        MessageActivity messages = start(MessageActivity.class, intent);
        return (ListView) messages.findViewById(R.id.messages);
    }

    /**
     * Counts only the data rows. For example, a list with one header and one footer view that
     * reports 12 items has 10 rows.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Acts as a sync point: once count messages are in the store, the push before it has been
     * handled.
     */
    private void waitForStored(final int count) throws Exception {
        waitUntil(() -> stored().size() == count);
    }

    /** A message pushed to the coach is stored for them and listed at once on the open messages screen. */
    @Test
    public void pushedMessageIsListedAtOnce() throws Exception {
        final ListView list = openMessages();
        // getCount includes header views, so 0 means the screen has neither headers nor messages
        // before the push.
        assertEquals(0, list.getCount());
        push("public_message", "新的公告");
        // Polls the visible children rather than the store, because the row must appear on the
        // already-open screen without reopening it.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("新的公告", ((TextView) list.getChildAt(0).findViewById(R.id.message_desc)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.isRead).getVisibility());
        // The message is stored under the logged-in coach's id, "1".
        assertEquals("1", stored().get(0).getAuntId());
    }

    /** A row opens the message details, which show it and mark it read in the store. */
    @Test
    public void openedMessageIsShownAndMarkedRead() throws Exception {
        final ListView list = openMessages();
        push("teacher_grab_order", "学员已下单");
        waitUntil(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click only records the intent it requested; the test starts OrderTipsActivity from
        // that intent itself.
        Intent details = nextStarted();
        assertEquals(OrderTipsActivity.class.getName(), details.getComponent().getClassName());
        OrderTipsActivity tips = start(OrderTipsActivity.class, details);
        assertEquals("学员已下单", ((TextView) tips.findViewById(R.id.msg)).getText().toString());
        // Opening the details is what marks the message read, and the test checks this through the
        // store rather than the row.
        assertTrue(stored().get(0).getIsRead());
    }

    /** Long-press → 删除消息 removes the row and the stored message. */
    @Test
    public void longPressDeletesMessage() throws Exception {
        final ListView list = openMessages();
        push("public_message", "一");
        push("public_message", "二");
        waitUntil(() -> list.getChildCount() == 2);
        // The list shows the newest message first, so the first child is "二" and deleting it
        // leaves "一".
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).clickFirstItemContainingText("删除消息");
        // Lets the delete and the list refresh finish before counting.
        settle();
        assertEquals(1, list.getCount());
        List<PushMessage> left = stored();
        assertEquals(1, left.size());
        assertEquals("一", left.get(0).getAlertMessage());
    }

    /** An order-state push reloads the open student orders; another push does not. */
    @Test
    public void orderStatePushReloadsStudentOrders() throws Exception {
        MainActivity main = logInToMain();
        main.findViewById(R.id.tab_coach).performClick();
        StudentOrderActivity orders = start(StudentOrderActivity.class, tap(main, R.id.ll_my_order));
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager_my_product);
        // The pager builds its pages asynchronously, so the first page may not exist yet.
        waitUntil(() -> pager.getChildCount() > 0);
        final ListView page = ((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.driving_school_plv)).getRefreshableView();
        // With no filter the first page loads 10 orders from server.data.
        waitUntil(() -> rows(page) == 10);
        // Trims the server's orders to ids 1 and 2; the page changes only if something reloads it,
        // which would then show 2 rows.
        server.data.orders.removeIf(o -> o.orderId > 2);

        // Control push of another type: after it is stored and the UI has settled, the page must
        // still hold 10 rows.
        push("public_message", "公告");
        waitForStored(1);
        settle();
        assertEquals(10, rows(page));
        push("product_order_state_change", "订单状态已改变");
        waitUntil(() -> rows(page) == 2);
    }

    /** A pay_vip_success push closes an open VIP confirm screen; another push does not. */
    @Test
    public void vipPaidPushClosesConfirmScreen() throws Exception {
        logInToMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPersonInfoActivity.class);
        intent.putExtra("productPrice", 30.0);
        intent.putExtra("productName", "VIP购买");
        intent.putExtra("payType", "3");
        intent.putExtra("times", 1);
        ConfirmPersonInfoActivity confirm = start(ConfirmPersonInfoActivity.class, intent);
        // Control push: it must leave the confirm screen open.
        push("public_message", "公告");
        waitForStored(1);
        settle();
        assertFalse(confirm.isFinishing());
        push("pay_vip_success", "VIP充值成功");
        waitUntil(confirm::isFinishing);
    }

    /** Tapping the notification of a pushed message opens it in the message details. */
    @Test
    public void notificationTapOpensTheMessage() throws Exception {
        logInToMain();
        push("pay_success", "支付成功");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Fires the notification's pending intent; waitStarted polls until an activity start is
        // recorded, unlike nextStarted, which returns at once.
        notification.contentIntent.send();
        Intent details = waitStarted();
        assertEquals(OrderTipsActivity.class.getName(), details.getComponent().getClassName());
        OrderTipsActivity tips = start(OrderTipsActivity.class, details);
        assertEquals("支付成功", ((TextView) tips.findViewById(R.id.msg)).getText().toString());
    }

    /** The message store lists one coach's messages only, newest first; read and delete reach the database. */
    @Test
    public void storeKeepsEachCoachsMessagesNewestFirst() {
        PushMessageService service = PushMessageService.getService(RuntimeEnvironment.getApplication());
        // Saves three messages for coaches "1", "2", "1". Each text is numbered by the store size
        // before its save, giving 消息0 and 消息2 for coach "1" and 消息1 for coach "2".
        for (String coach : new String[]{"1", "2", "1"}) {
            PushMessage m = new PushMessage();
            m.setAuntId(coach);
            m.setMessageType("public_message");
            m.setAlertMessage("消息" + stored().size());
            service.saveMessage(m);
        }
        // Only coach "1"'s two messages come back, newest (消息2) first.
        List<PushMessage> mine = service.getAllMessage("1");
        assertEquals(2, mine.size());
        assertEquals("消息2", mine.get(0).getAlertMessage());
        assertEquals("消息0", mine.get(1).getAlertMessage());

        // Marks 消息0 read and deletes 消息2. The store then holds 消息0 (read), followed by coach "2"'s
        // 消息1 (unread).
        service.readMessage(mine.get(1));
        service.deleteMessage(mine.get(0));
        List<PushMessage> left = stored();
        assertEquals(2, left.size());
        assertTrue(left.get(0).getIsRead());
        assertFalse(left.get(1).getIsRead());
    }
}
