/*
 * A stand-in for the device that hosts the app: Robolectric runs the app's launcher activity in this JVM,
 * against the backend stand-in (started here on the base_url port unless one already answers there).
 * It prints what each screen shows and follows the screens the app opens. Commands on standard input:
 *   show | click ID | type ID TEXT | next | back | wait SECONDS | quit
 * where ID is a view id name such as login_button_of_coach (the first one shown), and next turns the
 * first ViewPager shown to its next page. It draws nothing: it reads the view tree.
 * The map library is kept off the network: only this machine is reachable here.
 */
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppHost.class);
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        URL base = new URL(RuntimeEnvironment.getApplication().getString(com.obsatec.coach.R.string.base_url));
        int port = base.getPort();
        if (!answers(base.getHost(), port)) {
            BackendServer.start("stubs/server/data.json", port);
            System.out.println("backend stand-in started on port " + port);
        }
        MapsInitializer.setNetworkEnable(false);
        open(new Intent(RuntimeEnvironment.getApplication(), com.obsatec.coach.activities.SplashActivity.class));
        settle(1000);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            if (words[0].equals("quit")) {
                break;
            } else if (words[0].equals("click") && words.length > 1) {
                View v = find(words[1]);
                if (v != null) {
                    v.performClick();
                }
            } else if (words[0].equals("type") && words.length > 2) {
                View v = find(words[1]);
                if (v instanceof EditText) {
                    ((EditText) v).setText(words[2]);
                }
            } else if (words[0].equals("next")) {
                ViewPager pager = pager(top().getWindow().getDecorView());
                if (pager != null) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            } else if (words[0].equals("back")) {
                top().onBackPressed();
            } else if (words[0].equals("wait") && words.length > 1) {
                settle(Long.parseLong(words[1]) * 1000);
            }
            settle(1500);
            show();
        }
    }

    private static boolean answers(String host, int port) {
        try (Socket s = new Socket(host, port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> c;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            c = Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            System.out.println("cannot open " + intent);
            return;
        }
        stack.add(c);
        System.out.println("== screen " + c.get().getClass().getSimpleName());
    }

    /** Runs the main looper for a while, letting network answers arrive, and opens each screen the app starts. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    open(next);
                } else {
                    System.out.println("intent: " + next);
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private View find(String name) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int id = res.getIdentifier(name, "id", "com.obsatec.coach");
        View v = id == 0 ? null : shown(top().getWindow().getDecorView(), id);
        if (v == null) {
            System.out.println("no view " + name);
        }
        return v;
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ViewPager pager(View v) {
        if (v instanceof ViewPager && v.isShown()) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show() {
        Activity a = top();
        System.out.println("-- " + a.getClass().getSimpleName());
        dump(a.getWindow().getDecorView(), a.getResources());
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
            ShadowToast.reset();
        }
    }

    private static void dump(View v, Resources res) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = "";
        if (v.getId() > 0) {
            try {
                name = res.getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                name = "";
            }
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0 || !name.isEmpty()) {
                System.out.println("  [" + name + "] " + t);
            }
        } else if (!name.isEmpty() && v.isClickable()) {
            System.out.println("  [" + name + "] (button)");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), res);
            }
        }
    }
}
