package com.obsatec.coach;

import android.view.View;
import android.view.ViewGroup;

import com.obsatec.coach.activities.SchedulingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stub.server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SchedulingTest extends CoachTabsTestCase {

    /** Slots picked for a range starting tomorrow are stored for every day of it, and lookReserver shows them again. */
    @Test
    public void committedScheduleIsStoredAndReadBack() throws Exception {
        SchedulingActivity screen = fromMine(SchedulingActivity.class, R.id.ll_scheduling);
        pick(screen, R.id.startTime, 1);
        pick(screen, R.id.endTime, 2);
        cell(screen, 1, 1).performClick();
        cell(screen, 9, 2).performClick();
        screen.findViewById(R.id.right).performClick();
        waitUntil(() -> "排班成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, slot(day(1), 1).taskType);
        assertEquals(2, slot(day(1), 9).taskType);
        assertEquals(3, slot(day(1), 2).taskType);
        assertEquals(2, slot(day(2), 9).taskType);

        SchedulingActivity again = start(SchedulingActivity.class);
        settle();
        pick(again, R.id.startTime, 1);
        assertTrue(cell(again, 1, 1).isSelected());
        assertTrue(cell(again, 9, 2).isSelected());
        assertTrue(cell(again, 2, 3).isSelected());
    }

    /** SchedulingActivity's commit checks: a range starting today or earlier, or ending before it starts, is refused and nothing is stored. */
    @Test
    public void commitRefusesTodayAndAReversedRange() throws Exception {
        SchedulingActivity screen = fromMine(SchedulingActivity.class, R.id.ll_scheduling);
        int stored = server.data.slots.size();
        screen.findViewById(R.id.right).performClick();
        assertEquals("排班时间小于或则等于现在的时间,请重新选择", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.startTime, 2);
        pick(screen, R.id.endTime, 1);
        screen.findViewById(R.id.right).performClick();
        assertEquals("排班结束时间小于开始时间,请重新选择", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(stored, server.data.slots.size());
    }

    /** Each block's rows of slots sit beside its label, from the block's top. */
    @Test
    public void slotRowsSitBesideTheirLabel() throws Exception {
        SchedulingActivity screen = fromMine(SchedulingActivity.class, R.id.ll_scheduling);
        pick(screen, R.id.startTime, 1);
        ViewGroup block = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.times)).getChildAt(0);
        View label = block.getChildAt(0);
        View lines = block.getChildAt(1);
        assertEquals(label.getTop(), lines.getTop());
        assertEquals(label.getRight(), lines.getLeft());
    }

    /** Sets the date field to today plus days through its picker, and lets the schedule of the day load. */
    private void pick(SchedulingActivity screen, int field, int days) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        screen.findViewById(field).performClick();
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        settle();
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private Data.Slot slot(String date, int taskNo) {
        for (Data.Slot s : server.data.slots) {
            if (s.teacherId.equals("1") && s.schedulingDate.equals(date) && s.taskNo == taskNo) {
                return s;
            }
        }
        throw new AssertionError("no slot " + taskNo + " on " + date);
    }

    /** The cell of a slot (1-20) for a choice: 1 科目二, 2 科目三, 3 不排班 (blocks of slots 1-8, 9-14, 15-20). */
    private static View cell(SchedulingActivity screen, int taskNo, int choice) {
        int block = taskNo <= 8 ? 0 : taskNo <= 14 ? 1 : 2;
        int first = new int[]{1, 9, 15}[block];
        ViewGroup times = (ViewGroup) screen.findViewById(R.id.times);
        ViewGroup lines = (ViewGroup) ((ViewGroup) times.getChildAt(block)).getChildAt(1);
        return ((ViewGroup) lines.getChildAt(taskNo - first)).getChildAt(choice);
    }
}
