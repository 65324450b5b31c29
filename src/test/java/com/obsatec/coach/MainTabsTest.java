/*
 * Checks the tab bar and the back-press exit of the main screen for a logged-in coach. Before each
 * test coach 1 is set up and MainActivity is started and settled, so each test begins on a fresh
 * main screen.
 */
package com.obsatec.coach;

import android.view.View;
import android.widget.TextView;

import com.obsatec.coach.model.Fields;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainTabsTest extends AppTestCase {

    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        Fields.TEACHERID = 1;
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putString("login_id", "1");
        // The back-press count is a static that outlives an activity, so it is cleared before the
        // start to keep presses from an earlier test out of this one.
        UserApplication.backCount = 0;
        main = start(MainActivity.class);
        settle();
    }

    /** Each of the five tabs selects its button and puts its title and header buttons up. */
    @Test
    public void eachTabShowsItsTitleAndHeaderButtons() throws Exception {
        int[] tabs = {R.id.tab_product, R.id.tab_group, R.id.tab_grab, R.id.tab_coach, R.id.tab_driving};
        String[] titles = {"接送学员", "我的预约", "抢单列表", "我的", "我的学员"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.title)).getText().toString());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            // The next tab in the cycle must not be selected; (i + 1) % tabs.length wraps at the
            // end, so with 5 tabs, i = 4 checks index 0.
            assertFalse(main.findViewById(tabs[(i + 1) % tabs.length]).isSelected());
            assertEquals(View.INVISIBLE, main.findViewById(R.id.back).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.right).getVisibility());
        }
    }

    /** Back asks once and exits on the second press; a tap in between starts the count over. */
    @Test
    public void backTwiceExits() throws Exception {
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tab_coach).performClick();
        // The tab tap in between restarted the count, so this press only asks again and the screen
        // stays open.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
