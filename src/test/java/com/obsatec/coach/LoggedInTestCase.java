package com.obsatec.coach;

import android.content.Intent;
import android.widget.EditText;

import com.obsatec.coach.activities.CoachLoginActivity;
import com.obsatec.coach.greendao.DaoMaster;
import com.obsatec.coach.greendao.PushMessage;
import com.obsatec.coach.network.Interfaces;

import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import static org.junit.Assert.assertEquals;

/** Steps shared by the login and push tests: log in through the login screen, push through the backend. */
public abstract class LoggedInTestCase extends AppTestCase {

    /** Opens the login screen and waits for the push service to report its bind. */
    protected CoachLoginActivity openLogin() throws Exception {
        final CoachLoginActivity login = start(CoachLoginActivity.class);
        waitUntil(() -> !Preferences.getInstance(login).getValue("baidu_channelid").isEmpty());
        return login;
    }

    /** Types the name and password and taps the login button. */
    protected void typeAndLogIn(CoachLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.coach_login_user)).setText(name);
        ((EditText) login.findViewById(R.id.coach_login_pwd)).setText(password);
        login.findViewById(R.id.login_button_of_coach).performClick();
    }

    /** Logs in as the seeded coach and opens the main screen it leads to. */
    protected MainActivity logInToMain() throws Exception {
        typeAndLogIn(openLogin(), "coach", "123456");
        Intent main = waitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return start(MainActivity.class, main);
    }

    /** Taps a view and waits until the view exists first (fragment views appear after their transaction). */
    protected Intent tap(final MainActivity main, final int id) throws Exception {
        waitUntil(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
        return waitStarted();
    }

    /** Queues a push message for coach 1's bound channel through the backend's push cloud. */
    protected void push(String type, String text) throws Exception {
        String message = "{\"messageType\":\"" + type + "\",\"alertMessage\":\"" + text + "\"}";
        new URL(Interfaces.BASE_URL + "push/send?channelId=" + URLEncoder.encode(server.data.coach(1).pushChannelId, "UTF-8")
                + "&message=" + URLEncoder.encode(message, "UTF-8")).openStream().close();
    }

    /** The messages as stored in the database, read through a session of its own (no cached entities). */
    protected List<PushMessage> stored() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "coach-db", null);
        try {
            return new DaoMaster(helper.getWritableDatabase()).newSession(IdentityScopeType.None).getPushMessageDao().loadAll();
        } finally {
            helper.close();
        }
    }
}
