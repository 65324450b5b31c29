package com.obsatec.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh backend stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start("stubs/server/data.json", 0);
        Interfaces.BASE_URL = "http://localhost:" + server.port() + "/";
        System.setProperty("push.server", Interfaces.BASE_URL + "push/");
        Fields.TEACHERID = 0;
        MapsInitializer.setNetworkEnable(false);
    }

    /** Destroys the activities a test started: the tab fragments are single instances that only one live MainActivity can hold. */
    @After
    public void stopBackend() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
    }

    /** Lets the main looper and the network run until the condition holds, for ten seconds at most. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets pending requests answer, for a second. */
    protected void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The main screen as a login leaves it for the seeded coach (id 1), opened on the tab R.id.tab_*. */
    protected MainActivity openTab(int tab) throws Exception {
        Fields.TEACHERID = 1;
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putString("login_id", "1");
        MainActivity main = start(MainActivity.class);
        main.findViewById(tab).performClick();
        settle();
        return main;
    }

    /** Waits for the next activity the app starts. */
    protected Intent waitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
