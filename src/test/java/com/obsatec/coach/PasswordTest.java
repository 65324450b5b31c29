/*
 * Changes coach 1's password from the mine tab, then logs in with the old and the new password.
 * The edit screen is started from the intent the tab row queues, and its header's right view
 * saves. A new login screen then shows which password the server accepts.
 */
package com.obsatec.coach;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obsatec.coach.activities.CoachLoginActivity;
import com.obsatec.coach.activities.ModifyPassWordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PasswordTest extends MainTabTestCase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Empty fields or fields that differ only toast; equal ones change the password, after which the new one logs in and the old one doesn't. */
    @Test
    public void modifiedPasswordLogsIn() throws Exception {
        openTab(R.id.tab_coach);
        main.findViewById(R.id.ll_modify_pwd).performClick();
        Intent intent = nextStarted();
        assertEquals(ModifyPassWordActivity.class.getName(), intent.getComponent().getClassName());
        ModifyPassWordActivity modify = start(ModifyPassWordActivity.class, intent);

        modify.findViewById(R.id.right).performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_new_pwd, "abc789");
        type(modify, R.id.et_sure_pwd, "abc788");
        modify.findViewById(R.id.right).performClick();
        assertEquals("两次输入不一致！", ShadowToast.getTextOfLatestToast());
        // Let any request run before checking that the two refused saves left the stored password
        // at its seeded value.
        settle();
        assertEquals("e14fcd72fc01736928c70c08a0328de5", server.data.coach(1).password);
        type(modify, R.id.et_sure_pwd, "abc789");
        modify.findViewById(R.id.right).performClick();
        waitUntil(modify::isFinishing);

        CoachLoginActivity login = start(CoachLoginActivity.class);
        type(login, R.id.coach_login_user, "coach");
        type(login, R.id.coach_login_pwd, "123456");
        login.findViewById(R.id.login_button_of_coach).performClick();
        settle();
        // A refused login starts no screen, so nothing is queued.
        assertNull(nextStarted());
        type(login, R.id.coach_login_pwd, "abc789");
        login.findViewById(R.id.login_button_of_coach).performClick();
        // Only the new password finishes the login screen and opens MainActivity.
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
