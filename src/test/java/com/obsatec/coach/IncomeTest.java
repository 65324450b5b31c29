/*
 * Checks the income screen's ViewPager against the orders in the test backend: one page per income
 * type, plus a 全部 summary page at index 4. waitChildText and waitText poll until a reply's figures
 * appear. pickRange drives the header's date-range dialog through two date pickers. A range
 * reloads only the page currently shown, so the second test picks it again after switching to 全部.
 */
package com.obsatec.coach;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.obsatec.coach.activities.MyIncomeActivity;
import com.obsatec.coach.model.Fields;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IncomeTest extends MineTestCase {

    /** Mine → income opens MyIncomeActivity; the type tabs and 全部 show the stand-in's totals. */
    @Test
    public void incomeTabsShowTotalsPerType() throws Exception {
        Intent intent = openFromMine(R.id.ll_my_income);
        assertEquals(MyIncomeActivity.class.getName(), intent.getComponent().getClassName());
        MyIncomeActivity activity = start(MyIncomeActivity.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_my_income);

        // The first page is shown on opening, so its total of 30700 over 9 orders is the first
        // figure to wait for.
        waitChildText(pager, R.id.total, "30700");
        waitChildText(pager, R.id.count_total, "9");
        activity.findViewById(R.id.filter_my_income_bid).performClick();
        // The bid filter selects page index 3, and this is checked right after the click, before
        // any reply.
        assertEquals(3, pager.getCurrentItem());
        waitChildText(pager, R.id.total, "500");
        activity.findViewById(R.id.filter_my_income_all).performClick();
        assertEquals(4, pager.getCurrentItem());
        // The all-type total, 45400.0 over 14 orders, prints as a double.
        waitText(pager, R.id.tv_my_income_all_incomeCount, "45400.0");
        assertEquals("14", text(pager, R.id.tv_my_income_all_orderCount));
        assertEquals("2", text(pager, R.id.tv_my_income_all_productTwoCount));
        assertEquals("7200.0", text(pager, R.id.tv_my_income_all_productThreeSum));
    }

    /** Date filter: a range reloads the current tab with the orders bought in it, on a type tab and on 全部. */
    @Test
    public void dateRangeFiltersTheCurrentTab() throws Exception {
        // Set by hand because this test starts the screen directly rather than through the mine
        // tab.
        Fields.TEACHERID = 1;
        MyIncomeActivity activity = start(MyIncomeActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_my_income);
        waitChildText(pager, R.id.total, "30700");

        pickRange(activity);
        // The range of 5 to 10 March 2016 keeps 3 of the first page's 9 orders, totalling 10200.
        waitChildText(pager, R.id.total, "10200");
        waitChildText(pager, R.id.count_total, "3");

        activity.findViewById(R.id.filter_my_income_all).performClick();
        waitText(pager, R.id.tv_my_income_all_incomeCount, "45400.0");
        pickRange(activity);
        // On 全部 the same range gives 20600.0 over 6 of the 14 orders.
        waitText(pager, R.id.tv_my_income_all_incomeCount, "20600.0");
        assertEquals("6", text(pager, R.id.tv_my_income_all_orderCount));
    }

    /** Header search → 2016-03-05 to 2016-03-10 through the date pickers → confirm. */
    private void pickRange(MyIncomeActivity activity) {
        activity.findViewById(R.id.right).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        pickDate(range, R.id.tv_date_startDate, 5);
        pickDate(range, R.id.tv_date_endDate, 10);
        range.findViewById(R.id.tv_dateConfirm).performClick();
    }

    private void pickDate(Dialog range, int field, int day) {
        range.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March; only the day changes between the two
        // calls.
        picker.updateDate(2016, 2, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the date-set callback, so the range field is updated
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
