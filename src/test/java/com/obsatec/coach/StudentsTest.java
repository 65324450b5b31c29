package com.obsatec.coach;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.coach.activities.StudentDetailsActivity;
import com.obsatec.coach.fragments.FragmentConstants;
import com.obsatec.coach.fragments.MyStudentFragment;
import com.obsatec.coach.model.Student;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StudentsTest extends CoachTabsTestCase {

    /** The students tab lists the coach's students; the header filter reloads them by state. */
    @Test
    public void studentsFilteredByState() throws Exception {
        MainActivity main = openTab(R.id.tab_driving);
        final View plv = main.findViewById(R.id.my_student_plv);
        waitUntil(() -> adapter(plv).getCount() == 10);

        main.findViewById(R.id.right).performClick();
        choosePopup("已经结业");
        waitUntil(() -> adapter(plv).getCount() == 2);
        assertEquals("林涛", text(row(plv, 0), R.id.tv_my_student_package_name));
        assertEquals("已结业", text(row(plv, 0), R.id.tv_my_student_package_orderState));
        assertEquals("已结业", text(row(plv, 1), R.id.tv_my_student_package_orderState));
    }

    /** Paging (ObsaTecListViewBaseAdapter): pull up appends the next page, a page past the end adds nothing, pull down reloads page 1. */
    @Test
    public void pullUpAppendsPullDownReloads() throws Exception {
        MainActivity main = openTab(R.id.tab_driving);
        final PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(R.id.my_student_plv);
        waitUntil(() -> adapter(plv).getCount() == 10);

        paged(plv).refreshDown(plv);
        waitUntil(() -> adapter(plv).getCount() == 14);
        assertEquals("王小明", text(row(plv, 13), R.id.tv_my_student_package_name));

        paged(plv).refreshDown(plv);
        settle();
        assertEquals(14, adapter(plv).getCount());

        paged(plv).refreshUp(plv);
        waitUntil(() -> adapter(plv).getCount() == 10);
        assertEquals("马超", text(row(plv, 0), R.id.tv_my_student_package_name));
    }

    /** Paging (ObsaTecListViewBaseAdapter): a state filter picked twice before the replies arrive lists its students once. */
    @Test
    public void filterPickedTwiceListsItsStudentsOnce() throws Exception {
        MainActivity main = openTab(R.id.tab_driving);
        final View plv = main.findViewById(R.id.my_student_plv);
        waitUntil(() -> adapter(plv).getCount() == 10);
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.right).performClick();
            choosePopup("已经结业");
        }
        settle();
        assertEquals(2, adapter(plv).getCount());
    }

    /** MyStudentFragment (intent-only), pushed on the main screen: its package page lists the coach's students. */
    @Test
    public void studentsByTypeListTheirRows() throws Exception {
        MainActivity main = openTab(R.id.tab_driving);
        FragmentConstants.getInstances().pushFragment(new MyStudentFragment());
        settle();
        final View plv = main.findViewById(R.id.pager_coach_my_student).findViewById(R.id.my_student_plv);
        waitUntil(() -> adapter(plv).getCount() > 0);
        assertEquals(((Student) paged(plv).getItem(0)).name, text(row(plv, 0), R.id.tv_my_student_package_name));
    }

    /** A fragment pushed within a tab hides the one beneath it and shows itself. */
    @Test
    public void pushedFragmentHidesTheOneBeneath() throws Exception {
        openTab(R.id.tab_driving);
        MyStudentFragment pushed = new MyStudentFragment();
        FragmentConstants.getInstances().pushFragment(pushed);
        settle();
        assertTrue(FragmentConstants.Tab.TAB_DRIVING.fragment.isHidden());
        assertFalse(pushed.isHidden());
    }

    /** A student row opens the student's details, whose contact row dials the student's phone. */
    @Test
    public void studentRowOpensDetailsThatDialTheStudent() throws Exception {
        MainActivity main = openTab(R.id.tab_driving);
        final View plv = main.findViewById(R.id.my_student_plv);
        waitUntil(() -> adapter(plv).getCount() == 10);
        row(plv, 1).performClick();

        final StudentDetailsActivity details = start(StudentDetailsActivity.class, nextStarted());
        waitUntil(() -> "林涛".equals(text(details, R.id.tv_student_details_name)));
        assertEquals("已结业", text(details, R.id.tv_student_details_orderState));

        details.findViewById(R.id.rl_one_key_contract_student).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000013", dial.getDataString());
    }
}
