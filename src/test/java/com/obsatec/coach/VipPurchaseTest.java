/*
 * Robolectric tests of the VIP purchase flow: the Mine tab's buy button opens a months dialog,
 * which starts ConfirmPersonInfoActivity; the tests start each requested screen themselves from
 * the intent it was sent. From the confirm screen they follow the WeChat and bank payment paths,
 * checking screen texts, started intents, toasts, broadcasts and the payment and coach records in
 * server.data. Each test relies on the inherited helpers for opening tabs, waiting and starting
 * activities.
 */
package com.obsatec.coach;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obsatec.coach.activities.ABCPayActivity;
import com.obsatec.coach.activities.ConfirmPersonInfoActivity;
import com.obsatec.coach.activities.ContractViewActivity;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stub.server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipPurchaseTest extends MineTestCase {

    /** Mine → buy VIP → 3 months → the confirm screen; WeChat (its pay result screen too) and bank pay are both answered unpaid; the coach stays non-VIP. */
    @Test
    public void buyingVipIsReportedUnpaid() throws Exception {
        MainActivity main = openTab(R.id.tab_coach);
        // The price must be loaded before the dialog opens; the confirm screen then shows 3 months
        // × 30.0 = 90.0.
        waitUntil(() -> UserApplication.getInstance().getConfig().vipPrice == 30.0);
        main.findViewById(R.id.ll_buy_vip).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        // This option is the 3-month choice, as the months and hours checks below confirm.
        months.findViewById(R.id.rb_buy_tip_two).performClick();
        months.findViewById(R.id.second_confirm).performClick();
        Intent intent = waitStarted();
        assertEquals(ConfirmPersonInfoActivity.class.getName(), intent.getComponent().getClassName());
        ConfirmPersonInfoActivity confirm = start(ConfirmPersonInfoActivity.class, intent);
        View root = confirm.getWindow().getDecorView();
        assertEquals("90.0", text(root, R.id.tv_confirm_buy_money));
        assertEquals("VIP购买", text(root, R.id.tv_confirm_schoolName));
        assertEquals("3", text(root, R.id.tv_confirm_buy_hours));

        confirm.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_third_pay_dialog_weChat).performClick();
        // The WeChat path answers not-paid as a toast first and only then starts
        // WXPayEntryActivity, so the toast is awaited before the intent is taken.
        waitToast("支付未完成");
        Intent result = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        WXPayEntryActivity weChat = start(WXPayEntryActivity.class, result);
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.isFinishing());
        // A not-paid answer must send no broadcast with the pay action, since that would report a
        // payment.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals(WXPayEntryActivity.WX_PAY_ACTION, sent.getAction());
        }
        // The WeChat attempt leaves exactly one payment record, for coach 1 and 3 months, with
        // state "0".
        assertEquals(1, server.data.payments.size());
        Data.Payment payment = server.data.payments.get(0);
        assertEquals(1, payment.teacherId);
        assertEquals(3, payment.months);
        assertEquals("0", payment.state);

        confirm.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_third_pay_dialog_pay).performClick();
        Intent bank = nextStarted();
        assertEquals(ABCPayActivity.class.getName(), bank.getComponent().getClassName());
        // Only the prefix is fixed; the rest of the trade number differs per payment, as the next
        // test checks.
        assertTrue(bank.getStringExtra("outTraceNo").startsWith("1_0_0_0_3_"));
        assertEquals("3_0_0_0_0", bank.getStringExtra("attach"));
        assertEquals("3", bank.getStringExtra("payType"));
        ABCPayActivity pay = start(ABCPayActivity.class, bank);
        // The bank answer is posted to the main looper, so the activity only finishes once
        // waitUntil lets that post run.
        waitUntil(pay::isFinishing);
        assertEquals("未支付", text(pay.getWindow().getDecorView(), R.id.tv_abc_pay_state));
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        // After both paths the coach's vip flag is still "0".
        assertEquals("0", server.data.coach(1).vip);
    }

    /** Bank payments that one coach starts one after another each get a trade number of their own. */
    @Test
    public void eachBankPaymentHasItsOwnTradeNumber() throws Exception {
        // Starts the confirm screen directly with times 1, skipping the Mine tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPersonInfoActivity.class).putExtra("times", 1);
        ConfirmPersonInfoActivity confirm = start(ConfirmPersonInfoActivity.class, intent);
        Set<String> numbers = new HashSet<>();
        // A set drops repeats, so 50 entries after 50 payments means no two trade numbers matched.
        for (int i = 0; i < 50; i++) {
            confirm.findViewById(R.id.right).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_third_pay_dialog_pay).performClick();
            numbers.add(nextStarted().getStringExtra("outTraceNo"));
        }
        assertEquals(50, numbers.size());
    }

    /** The loading tip that buy VIP shows closes again on a second purchase in the same session. */
    @Test
    public void secondPurchaseClosesItsLoadingTip() throws Exception {
        MainActivity main = openTab(R.id.tab_coach);
        // The second round shows that a loading tip opened by a repeat purchase closes as well.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.ll_buy_vip).performClick();
            // No month is picked here; the dialog is confirmed with whatever it selects by
            // default.
            ShadowDialog.getLatestDialog().findViewById(R.id.second_confirm).performClick();
            Dialog tip = ShadowDialog.getLatestDialog();
            // After confirming, the newest dialog must be the loading tip rather than the months
            // dialog.
            assertTrue(tip instanceof ProgressDialog);
            waitUntil(() -> !tip.isShowing());
        }
    }

    /** The confirm screen's contract link shows the stand-in's contract HTML in a WebView. */
    @Test
    public void contractShowsInWebView() throws Exception {
        Fields.TEACHERID = 1;
        Bundle extras = new Bundle();
        extras.putDouble("productPrice", 30.0);
        extras.putString("productName", "VIP购买");
        extras.putString("payType", "3");
        extras.putInt("times", 1);
        // The extras are built by hand, so this test needs neither the Mine tab nor the loaded VIP
        // price.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPersonInfoActivity.class).putExtras(extras);
        start(ConfirmPersonInfoActivity.class, intent).findViewById(R.id.contract).performClick();
        Intent contract = nextStarted();
        assertEquals(ContractViewActivity.class.getName(), contract.getComponent().getClassName());
        ContractViewActivity activity = start(ContractViewActivity.class, contract);
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The HTML is loaded only after the contract arrives, so the test waits until the shadow
        // WebView records a load.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(server.data.contracts.get(0).content, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
    }
}
