package com.obsatec.coach;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obsatec.coach.activities.ClaimStudentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClaimTest extends CoachTabsTestCase {

    /** The claim list shows claimed students disabled; a name search finds a student, whose claim reaches the stand-in and disables the row. */
    @Test
    public void searchThenClaimAStudent() throws Exception {
        ClaimStudentActivity screen = fromMine(ClaimStudentActivity.class, R.id.ll_claim);
        final View plv = screen.findViewById(R.id.plv_claim_student);
        waitUntil(() -> adapter(plv).getCount() == 10);
        assertEquals("已认领", text(row(plv, 2), R.id.claim));
        assertFalse(row(plv, 2).findViewById(R.id.claim).isEnabled());

        search(screen, "陈晨");
        waitUntil(() -> adapter(plv).getCount() == 1);
        assertTrue(row(plv, 0).findViewById(R.id.claim).isEnabled());
        row(plv, 0).findViewById(R.id.claim).performClick();
        waitUntil(() -> server.data.student(4).registration == 1 && "已认领".equals(text(row(plv, 0), R.id.claim)));
        assertFalse(row(plv, 0).findViewById(R.id.claim).isEnabled());
    }

    /** After a search showing a claimed student, the next search's unclaimed student is still claimable in the row the list reuses. */
    @Test
    public void reusedRowOfAClaimedStudentIsClaimableForTheNext() throws Exception {
        ClaimStudentActivity screen = fromMine(ClaimStudentActivity.class, R.id.ll_claim);
        final View plv = screen.findViewById(R.id.plv_claim_student);
        final ListView list = list(plv);
        waitUntil(() -> adapter(plv).getCount() == 10);

        search(screen, "赵丽");
        waitUntil(() -> "赵丽".equals(shownName(list)));
        search(screen, "陈晨");
        waitUntil(() -> "陈晨".equals(shownName(list)));
        View claim = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.claim);
        assertEquals("认领", text(claim, R.id.claim));
        assertTrue(claim.isEnabled());
    }

    private static void search(ClaimStudentActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.search_claim_student)).setText(name);
        screen.findViewById(R.id.search).performClick();
    }

    /** The name in the first row the list view shows, or null. */
    private static String shownName(ListView list) {
        View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        return first == null || list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() != 1
                ? null : text(first, R.id.tv_student_list_studentName);
    }
}
