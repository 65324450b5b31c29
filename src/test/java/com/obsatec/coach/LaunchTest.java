/*
 * Follows a first launch from SplashActivity to the guide, then from the guide's last page to the
 * login screen, after which the guide is finishing.
 */
package com.obsatec.coach;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obsatec.coach.activities.CoachLoginActivity;
import com.obsatec.coach.activities.GuideActivity;
import com.obsatec.coach.activities.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestCase {

    /** The launcher routes a first run to the guide, whose last page opens the login screen. */
    @Test
    public void firstRunGoesThroughTheGuideToLogin() throws Exception {
        start(SplashActivity.class);
        settle();
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = start(GuideActivity.class, guide);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_viewpager);
        // Jumps to the last page, and settle lets the pager lay its pages out before their views
        // are read.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        // The end view is looked up in every page the pager holds as a child and clicked only
        // where it is visible, which is how the test reaches the last page's button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View end = pager.getChildAt(i).findViewById(R.id.end);
            if (end.getVisibility() == View.VISIBLE) {
                end.performClick();
            }
        }
        assertEquals(CoachLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
