package com.obsatec.coach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.obsatec.coach.activities.CoachLoginActivity;
import com.obsatec.coach.activities.GuideActivity;
import com.obsatec.coach.activities.SplashActivity;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends LoggedInTestCase {

    /** The right password logs in, sends the push ids the receiver stored to baidupush, and opens the main screen. */
    @Test
    public void rightPasswordBindsPushAndOpensMain() throws Exception {
        CoachLoginActivity login = openLogin();
        typeAndLogIn(login, "coach", "123456");
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(1, Fields.TEACHERID);
        assertEquals(Preferences.getInstance(login).getValue("baidu_channelid"), server.data.coach(1).pushChannelId);
        assertEquals(Preferences.getInstance(login).getValue("baidu_userId"), server.data.coach(1).pushUserId);
    }

    /** An empty name or password only toasts; a wrong password keeps the login screen and binds nothing. */
    @Test
    public void badInputStaysOnTheLoginScreen() throws Exception {
        CoachLoginActivity login = openLogin();
        typeAndLogIn(login, "", "123456");
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        typeAndLogIn(login, "coach", " ");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        typeAndLogIn(login, "coach", "654321");
        settle();
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        assertEquals(0, Fields.TEACHERID);
        assertNull(server.data.coach(1).pushChannelId);
    }

    /** With 记住密码 unticked, a login remembers the account but not the password. */
    @Test
    public void untickedPasswordIsNotRemembered() throws Exception {
        CoachLoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(false);
        typeAndLogIn(login, "coach", "123456");
        waitStarted();
        CoachLoginActivity again = start(CoachLoginActivity.class);
        assertEquals("coach", text(again.getWindow().getDecorView(), R.id.coach_login_user));
        assertEquals("", text(again.getWindow().getDecorView(), R.id.coach_login_pwd));
    }

    /** The password travels as the lower-case hex MD5 of its UTF-8 text. */
    @Test
    public void md5GivesTheKnownDigest() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5encryption("123456"));
    }

    /** The forgot-password link shows its dialog, whose close image closes it. */
    @Test
    public void forgotPasswordDialogOpensAndCloses() throws Exception {
        CoachLoginActivity login = openLogin();
        login.findViewById(R.id.tv_forget_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_forget_password_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    /** After a login, which stores no plain password (store "coachAutoLogin"), the next start logs in by itself. */
    @Test
    public void nextStartLogsInByItself() throws Exception {
        passGuide();
        logInToMain();
        assertNotEquals("123456", RuntimeEnvironment.getApplication().getSharedPreferences("coachAutoLogin", Activity.MODE_PRIVATE).getString("coachPWD", ""));
        Fields.TEACHERID = 0;
        start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(1, Fields.TEACHERID);
    }

    /** A stored password that no longer logs in (changed since) sends the next start to the guide. */
    @Test
    public void refusedStoredLoginGoesToTheGuide() throws Exception {
        passGuide();
        logInToMain();
        server.data.coach(1).password = MD5Util.MD5encryption("654321");
        start(SplashActivity.class);
        assertEquals(GuideActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    /** Mine → exit → sure logs out at the server, closes the main screen, opens the login screen and forgets the stored login. */
    @Test
    public void logOutForgetsTheStoredLogin() throws Exception {
        passGuide();
        MainActivity main = logInToMain();
        main.findViewById(R.id.tab_coach).performClick();
        settle();
        main.findViewById(R.id.ll_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.coach_exit_sure).performClick();
        assertEquals(CoachLoginActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(server.data.coach(1).pushChannelId);
        assertEquals(0, Fields.TEACHERID);

        start(SplashActivity.class);
        assertEquals(GuideActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    /** What the guide's last page stores (LaunchTest covers that page). */
    private void passGuide() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ObsaTec", Activity.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", true).commit();
    }
}
