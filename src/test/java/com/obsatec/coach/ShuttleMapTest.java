/*
 * Tests of the shuttle flow on the product tab: students are ticked in the shuttle list, the
 * header's right button opens a confirm dialog, and confirming starts MapShuttleStudentActivity
 * with the ticked students. The map test builds MapActivity with a Robolectric ActivityController
 * so it can drive the activity's lifecycle, and it counts only markers whose object is a Student.
 * In a try/finally, the controller is paused, stopped and destroyed even when an assertion fails.
 */
package com.obsatec.coach;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.obsatec.coach.activities.MapActivity;
import com.obsatec.coach.activities.MapShuttleStudentActivity;
import com.obsatec.coach.model.Student;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ShuttleMapTest extends CoachTabsTestCase {

    /** Confirming the shuttle with no student ticked only toasts. */
    @Test
    public void confirmWithoutStudentsToasts() throws Exception {
        MainActivity main = openTab(R.id.tab_product);
        main.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.coach_shuttle_sure).performClick();
        assertEquals("请选择学员！！", ShadowToast.getTextOfLatestToast());
        // A null from nextStarted means no activity start was requested.
        assertNull(nextStarted());
    }

    /** The ticked students (two sharing a photo) are listed, then put on the map once each, also after leaving it and coming back. */
    @Test
    public void pickedStudentsListedThenMarkedOnceOnTheMap() throws Exception {
        MainActivity main = openTab(R.id.tab_product);
        final View plv = main.findViewById(R.id.plv_shuttle_student_fragment);
        waitUntil(() -> adapter(plv).getCount() == 6);
        // Rows 0 and 2 are ticked through their item views, giving the two students listed next.
        row(plv, 0).findViewById(R.id.item).performClick();
        row(plv, 2).findViewById(R.id.item).performClick();
        main.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.coach_shuttle_sure).performClick();

        MapShuttleStudentActivity picked = start(MapShuttleStudentActivity.class, nextStarted());
        ListView lv = (ListView) picked.findViewById(R.id.listview_shuttle_student);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("何琳", name(lv, 0));
        assertEquals("吴敏", name(lv, 1));

        picked.findViewById(R.id.right).performClick();
        // setup runs create, start and resume, so the map is ready before markers are counted.
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, nextStarted()).setup();
        try {
            final AMap amap = ((MapView) map.get().findViewById(R.id.map)).getMap();
            waitUntil(() -> studentMarkers(amap) == 2);
            // A full leave-and-return cycle runs onRestart, start and resume again; the count must
            // stay 2, so markers are not added a second time.
            map.pause().stop().restart().start().resume();
            settle();
            assertEquals(2, studentMarkers(amap));
        } finally {
            map.pause().stop().destroy();
        }
    }

    private static String name(ListView lv, int position) {
        // A null convertView makes the adapter build a fresh row for the position.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.tv_choose_student_studentName)).getText().toString();
    }

    /**
     * Counts only markers tagged with a Student, so markers carrying any other object, or none,
     * are ignored.
     */
    private static int studentMarkers(AMap amap) {
        int n = 0;
        for (Marker m : amap.getMapScreenMarkers()) {
            if (m.getObject() instanceof Student) {
                n++;
            }
        }
        return n;
    }
}
