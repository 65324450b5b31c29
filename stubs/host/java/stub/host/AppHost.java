/*
 * A stand-in for the device that hosts the app: Robolectric runs the app's launcher activity in this JVM,
 * against the backend stand-in (started here on the base_url port unless one already answers there).
 * It does for the app what a phone and a coach's finger would, and keeps no app logic of its own: it
 * prints every window shown (the screen, then its dialogs, popups and menus, topmost last), acts in the
 * topmost window that holds the view asked for, runs the screens' lifecycle (the one beneath is stopped,
 * and restarted and resumed when the top one closes, after it gets the result it asked for), answers the
 * gallery and the camera with a file, taps map markers and posted notifications, and prints the intents
 * that no screen here takes (dial, share). It draws nothing: it reads the view tree.
 * Commands on standard input (ID: a view id name; N counts from 1):
 *   show | click ID [N] | type ID [TEXT] | tap TEXT [N] | row LIST N [ID] | hold LIST N | pull LIST up|down
 *   | date Y M D | pick FILE | camera FILE | marker TITLE [N] | notes | note N | next | back | restart
 *   | wait SECONDS | quit
 * The device's location: -Ddevice.location=LAT,LNG gives it a last known fix before the app starts.
 * The map library is kept off the network (MapsInitializer); its own location lookup finds no host here.
 * Its camera's animated moves run to their end at once, and a bitmap scaled through a matrix keeps its pixels.
 */
package stub.host;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obsatec.coach.UserApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Device.class, shadows = {AppHost.MediaImages.class, AppHost.RegionDecoder.class, AppHost.Pixels.class,
        AppHost.Camera.class},
        instrumentedPackages = "com.amap.api.maps2d", qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppHost.class);
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app as the device starts it: with the last known fix that -Ddevice.location=LAT,LNG gives. */
    public static class Device extends UserApplication {
        @Override
        public void onCreate() {
            String fix = System.getProperty("device.location");
            if (fix != null) {
                String[] latLng = fix.split(",");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(latLng[0].trim()));
                location.setLongitude(Double.parseDouble(latLng[1].trim()));
                location.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) getSystemService(LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            }
            super.onCreate();
        }
    }

    /** The device's media store: insertImage keeps a copy of the picture and returns the copy's uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaImages {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
                throws FileNotFoundException {
            File source = new File(imagePath);
            File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
            File copy = new File(store, System.currentTimeMillis() + "_" + source.getName());
            try {
                store.mkdirs();
                Files.copy(source.toPath(), copy.toPath());
            } catch (IOException e) {
                throw new FileNotFoundException(imagePath);
            }
            return Uri.fromFile(copy).toString();
        }
    }

    /** The device's region decoder (the crop screen's): decodes the picture and cuts the region out of it. */
    @Implements(BitmapRegionDecoder.class)
    public static class RegionDecoder {
        private Bitmap picture;

        /**
         * In this stub the whole picture is decoded at once, and the stream's other argument is
         * ignored; if the stream cannot be decoded, the picture stays null and the first call to
         * getWidth, getHeight or decodeRegion throws a NullPointerException, where Android's
         * newInstance throws an IOException for a picture it cannot decode.
         */
        @Implementation
        protected static BitmapRegionDecoder newInstance(InputStream is, boolean isShareable) {
            BitmapRegionDecoder decoder = ReflectionHelpers.callConstructor(BitmapRegionDecoder.class,
                    ReflectionHelpers.ClassParameter.from(long.class, 0L));
            ((RegionDecoder) Shadow.extract(decoder)).picture = BitmapFactory.decodeStream(is);
            return decoder;
        }

        @Implementation
        protected int getWidth() {
            return picture.getWidth();
        }

        @Implementation
        protected int getHeight() {
            return picture.getHeight();
        }

        /**
         * Of the options, only inSampleSize is read in this stub (values below 1 count as 1, and
         * each side is divided by it, so a 300x200 region at sample 2 gives 150x100); other
         * fields, such as inPreferredConfig, are ignored, though Android's decoder honours them.
         */
        @Implementation
        protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
            Bitmap region = Bitmap.createBitmap(picture, rect.left, rect.top, rect.width(), rect.height());
            int sample = options != null ? Math.max(1, options.inSampleSize) : 1;
            return Bitmap.createScaledBitmap(region, rect.width() / sample, rect.height() / sample, true);
        }
    }

    /** The device's bitmaps: one made through a matrix (a scale) keeps the source's pixels, where Robolectric's legacy one came out blank. */
    @Implements(value = Bitmap.class, isInAndroidSdk = false)
    public static class Pixels extends ShadowLegacyBitmap {
        /**
         * The filter argument is ignored in this stub: each output pixel takes the nearest source
         * pixel, where Android blends neighbouring pixels when filter is true and the matrix does
         * more than translate; output pixels that map outside the source region stay 0.
         */
        @Implementation
        protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
            if (matrix == null || matrix.isIdentity()) {
                return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
            }
            RectF bounds = new RectF(0, 0, width, height);
            matrix.mapRect(bounds);
            Bitmap out = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), source.getConfig());
            out.setDensity(source.getDensity());
            Matrix back = new Matrix();
            matrix.invert(back);
            float[] m = new float[9];
            back.getValues(m);
            int[] from = new int[width * height];
            source.getPixels(from, 0, width, x, y, width, height);
            int[] to = new int[out.getWidth() * out.getHeight()];
            // Each pixel of the result takes the source pixel that the matrix maps onto it.
            for (int j = 0; j < out.getHeight(); j++) {
                for (int i = 0; i < out.getWidth(); i++) {
                    float px = bounds.left + i + 0.5f;
                    float py = bounds.top + j + 0.5f;
                    int sx = (int) Math.floor(m[0] * px + m[1] * py + m[2]);
                    int sy = (int) Math.floor(m[3] * px + m[4] * py + m[5]);
                    if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                        to[j * out.getWidth() + i] = from[sy * width + sx];
                    }
                }
            }
            out.setPixels(to, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
            return out;
        }
    }

    /** The map's camera: an animated move runs to its end, as on a phone (the host draws no frames to drive it). */
    @Implements(value = AMap.class, isInAndroidSdk = false)
    public static class Camera {
        @RealObject
        private AMap map;

        @Implementation
        protected void animateCamera(CameraUpdate update) {
            map.moveCamera(update);
        }
    }

    /** A screen the host runs, and the screen beneath that started it. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity opener;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity opener) {
            this.controller = controller;
            this.intent = intent;
            this.opener = opener;
        }
    }

    private final List<Screen> stack = new ArrayList<>();

    /** The last intent that no screen here takes (the gallery, the camera), and the screen that sent it. */
    private Intent request;
    private Activity requester;

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        URL base = new URL(app.getString(com.obsatec.coach.R.string.base_url));
        int port = base.getPort();
        if (!answers(base.getHost(), port)) {
            BackendServer.start("stubs/server/data.json", port);
            System.out.println("backend stand-in started on port " + port);
        }
        MapsInitializer.setNetworkEnable(false);
        launch();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            String rest = line.trim().contains(" ") ? line.trim().substring(line.trim().indexOf(' ') + 1) : "";
            try {
                if (words[0].equals("quit")) {
                    break;
                }
                command(words, rest);
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
            settle(1500);
            show();
        }
    }

    private void command(String[] words, String rest) throws Exception {
        String cmd = words[0];
        // Only click, tap and marker take a trailing count.
        boolean counted = cmd.matches("click|tap|marker") && rest.matches(".*\\s\\d+");
        int n = counted ? Integer.parseInt(words[words.length - 1]) : 1;
        // TEXT [N] and TITLE [N]: the words before a trailing count
        String text = counted ? rest.substring(0, rest.lastIndexOf(' ')) : rest;
        if (cmd.equals("click") && words.length > 1) {
            View v = find(words[1], n);
            if (v != null) {
                v.performClick();
            }
        } else if (cmd.equals("type") && words.length > 1) {
            View v = find(words[1], 1);
            if (v instanceof EditText) {
                ((EditText) v).setText(words.length > 2 ? rest.substring(rest.indexOf(' ') + 1) : "");
            }
        } else if (cmd.equals("tap") && words.length > 1) {
            View v = topmost(view -> view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text), n);
            if (v == null) {
                System.out.println("no text " + text);
            } else {
                tap(v);
            }
        } else if ((cmd.equals("row") || cmd.equals("hold")) && words.length > 2) {
            View row = row(words[1], Integer.parseInt(words[2]));
            if (row == null) {
                return;
            }
            if (cmd.equals("hold")) {
                row.performLongClick();
            } else if (words.length > 3) {
                View v = nth(row, view -> view.getId() == id(words[3]), 1);
                if (v != null) {
                    v.performClick();
                } else {
                    System.out.println("no view " + words[3] + " in the row");
                }
            } else {
                tap(row);
            }
        } else if (cmd.equals("pull") && words.length > 2) {
            pull(words[1], words[2].equals("up"));
        } else if (cmd.equals("date") && words.length > 3) {
            date(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        } else if ((cmd.equals("pick") || cmd.equals("camera")) && words.length > 1) {
            picture(new File(rest).getAbsoluteFile(), cmd.equals("camera"));
        } else if (cmd.equals("marker") && words.length > 1) {
            marker(text, n);
        } else if (cmd.equals("notes")) {
            StatusBarNotification[] notes = notifications().getActiveNotifications();
            for (int i = 0; i < notes.length; i++) {
                Bundle extras = notes[i].getNotification().extras;
                System.out.println("note " + (i + 1) + ": " + extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        } else if (cmd.equals("note") && words.length > 1) {
            StatusBarNotification note = notifications().getActiveNotifications()[Integer.parseInt(words[1]) - 1];
            if ((note.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                notifications().cancel(note.getTag(), note.getId());
            }
            note.getNotification().contentIntent.send();
        } else if (cmd.equals("next")) {
            ViewPager pager = (ViewPager) topmost(view -> view instanceof ViewPager, 1);
            if (pager != null) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        } else if (cmd.equals("back") && top() != null) {
            List<View> windows = windows();
            View window = windows.get(windows.size() - 1);
            if (windows.size() == 1) {
                top().onBackPressed();
            } else {
                // The back key goes to the topmost dialog or popup, which closes it.
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (cmd.equals("restart")) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                close(stack.get(i), false);
            }
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // Intents the closed screens sent go with them.
            }
            request = null;
            launch();
        } else if (cmd.equals("wait") && words.length > 1) {
            settle(Long.parseLong(words[1]) * 1000);
        }
    }

    private static boolean answers(String host, int port) {
        try (Socket s = new Socket(host, port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void launch() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(1000);
    }

    private Screen topScreen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Activity top() {
        return stack.isEmpty() ? null : topScreen().controller.get();
    }

    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("cannot open " + intent);
            return;
        }
        Screen below = topScreen();
        if (below != null && below.resumed) {
            below.controller.pause().stop();
            below.resumed = false;
        }
        stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, below == null ? null : below.controller.get()));
        System.out.println("== screen " + cls.getSimpleName());
    }

    /** Ends a screen; one that closed by itself hands its result to the screen that asked for it. */
    private void close(Screen screen, boolean handResult) {
        Activity a = screen.controller.get();
        if (screen.resumed) {
            screen.controller.pause().stop();
        }
        screen.controller.destroy();
        stack.remove(screen);
        if (handResult && screen.opener != null && !screen.opener.isDestroyed()) {
            try {
                shadowOf(screen.opener).receiveResult(screen.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            } catch (NullPointerException e) {
                // The screen was not started for a result.
            }
        }
    }

    /** Runs the main looper for a while, letting network answers arrive, and runs the screens the app starts and ends. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    open(next);
                } else {
                    System.out.println("intent: " + describe(next));
                    request = next;
                    requester = top();
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    close(stack.get(i), true);
                }
            }
            Screen top = topScreen();
            if (top != null && !top.resumed) {
                top.controller.restart().start().resume();
                top.resumed = true;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private static String describe(Intent intent) {
        StringBuilder b = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            b.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                b.append(' ').append(key).append('=').append(value instanceof Intent ? "{" + describe((Intent) value) + "}" : value);
            }
        }
        return b.toString();
    }

    /** The windows of the top screen, its own first, then its dialogs, popups and menus (topmost last). */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return windows;
        }
        View decor = top.getWindow().getDecorView();
        windows.add(decor);
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)))) {
                if (root != decor && root.getVisibility() == View.VISIBLE && owner(root) == top) {
                    windows.add(root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return windows;
    }

    private Activity owner(View root) {
        for (Screen s : stack) {
            if (s.controller.get().getWindow().peekDecorView() == root) {
                return s.controller.get();
            }
        }
        Context c = root.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : top();
    }

    private interface Match {
        boolean test(View v);
    }

    /** Shown views only: visible, and of a pager only the page it shows. */
    private static boolean shown(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v.getParent() instanceof ViewPager) {
            ViewPager.LayoutParams page = (ViewPager.LayoutParams) v.getLayoutParams();
            try {
                Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
                position.setAccessible(true);
                return page.isDecor || position.getInt(page) == ((ViewPager) v.getParent()).getCurrentItem();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** The Nth shown view that matches, in tree order, or null. */
    private static View nth(View v, Match match, int n) {
        List<View> found = new ArrayList<>();
        collect(v, match, found);
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private static void collect(View v, Match match, List<View> found) {
        if (!shown(v)) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, found);
            }
        }
    }

    /** The Nth matching view of the topmost window that holds one. */
    private View topmost(Match match, int n) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), match, found);
            if (!found.isEmpty()) {
                return found.size() >= n ? found.get(n - 1) : null;
            }
        }
        return null;
    }

    /** The app's id of that name, else Android's (list, button1, ...). */
    private static int id(String name) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int id = res.getIdentifier(name, "id", "com.obsatec.coach");
        return id != 0 ? id : res.getIdentifier(name, "id", "android");
    }

    private View find(String name, int n) {
        int id = id(name);
        View v = id == 0 ? null : topmost(view -> view.getId() == id, n);
        if (v == null) {
            System.out.println("no view " + name);
        }
        return v;
    }

    /** Taps a view as a finger would: its own click listener, else the list row it is in. */
    private static void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners() || c instanceof CompoundButton) {
                c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    private AdapterView<?> list(String name) {
        View v = find(name, 1);
        if (v instanceof PullToRefreshBase) {
            v = ((PullToRefreshBase<?>) v).getRefreshableView();
        }
        if (v != null && !(v instanceof AdapterView)) {
            System.out.println(name + " is no list");
        }
        return v instanceof AdapterView ? (AdapterView<?>) v : null;
    }

    private static int headers(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** The data rows of a list, its header and footer views left out. */
    private static int rows(AdapterView<?> list) {
        return list.getCount() - headers(list) - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
    }

    /** Data row N of a list, the list scrolled to it. */
    private View row(String name, int n) throws InterruptedException {
        AdapterView<?> list = list(name);
        if (list == null) {
            return null;
        }
        int position = n - 1 + headers(list);
        list.setSelection(position);
        settle(300);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null || n < 1) {
            System.out.println("no row " + n);
            return null;
        }
        return row;
    }

    /** A finger's pull on a pull-to-refresh list: up at its end loads more, down at its start reloads. */
    private void pull(String name, boolean up) throws InterruptedException {
        AdapterView<?> list = list(name);
        if (list == null) {
            return;
        }
        list.setSelection(headers(list) + (up ? rows(list) - 1 : 0));
        settle(300);
        View plv = (View) list.getParent();
        while (!(plv instanceof PullToRefreshBase)) {
            plv = (View) plv.getParent();
        }
        float x = plv.getWidth() / 2f;
        float from = plv.getHeight() / 2f;
        // Small steps, as a finger moves: the list shows "pull", then "release", before the finger lifts.
        float step = (up ? -1 : 1) * plv.getHeight() / 80f;
        long down = SystemClock.uptimeMillis();
        plv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 30; i++) {
            plv.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        plv.dispatchTouchEvent(MotionEvent.obtain(down, down + 310, MotionEvent.ACTION_UP, x, from + 30 * step, 0));
    }

    private void date(int year, int month, int day) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof DatePickerDialog && dialogs.get(i).isShowing()) {
                DatePickerDialog picker = (DatePickerDialog) dialogs.get(i);
                picker.updateDate(year, month - 1, day);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        System.out.println("no date picker shown");
    }

    /** Answers the gallery with the file, or the camera with the file written where the app asked for the photo. */
    private void picture(File file, boolean camera) throws IOException {
        if (request == null || requester == null) {
            System.out.println("nothing asks for a picture");
            return;
        }
        Intent data = null;
        if (camera) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null) {
                System.out.println("the camera was not asked for");
                return;
            }
            File photo = new File(output.getPath());
            photo.getParentFile().mkdirs();
            Files.copy(file.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            data = new Intent().setData(Uri.fromFile(file));
        }
        Intent asked = request;
        request = null;
        try {
            shadowOf(requester).receiveResult(asked, Activity.RESULT_OK, data);
        } catch (NullPointerException e) {
            System.out.println("no screen waits for a picture");
        }
    }

    private List<Marker> markers(MapView map) {
        return map.getMap().getMapScreenMarkers();
    }

    /** Touches the Nth map marker with the title where the map draws it. */
    private void marker(String title, int n) {
        MapView map = (MapView) topmost(view -> view instanceof MapView, 1);
        List<Marker> matching = new ArrayList<>();
        if (map != null) {
            for (Marker m : markers(map)) {
                if (title.equals(String.valueOf(m.getTitle()).trim())) {
                    matching.add(m);
                }
            }
        }
        if (matching.size() < n) {
            System.out.println("no marker " + title + " " + n);
            return;
        }
        Point p = map.getMap().getProjection().toScreenLocation(matching.get(n - 1).getPosition());
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void show() {
        Activity a = top();
        if (a == null) {
            System.out.println("-- (no screen: the app is closed)");
            return;
        }
        System.out.println("-- " + a.getClass().getSimpleName());
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                System.out.println("-- " + (windows.get(i).getClass().getSimpleName().contains("Popup") ? "popup" : "dialog"));
            }
            dump(windows.get(i), a.getResources());
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
            ShadowToast.reset();
        }
    }

    private static String name(View v, Resources res) {
        try {
            return v.getId() > 0 ? res.getResourceEntryName(v.getId()) : "";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private static String selected(View v) {
        return v.isSelected() ? " (selected)" : "";
    }

    private void dump(View v, Resources res) {
        if (!shown(v)) {
            return;
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int row = list.getPositionForView(v) - headers(list) + 1;
            if (row >= 1 && row <= rows(list)) {
                System.out.println("  row " + row + ":");
            }
        }
        String name = name(v, res);
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0 || !name.isEmpty()) {
                String state = v instanceof Checkable ? (((Checkable) v).isChecked() ? " (checked)" : " (unchecked)") : "";
                System.out.println("  [" + name + "] " + t + state + selected(v));
            }
        } else if (v instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) v);
            String page = web.getLastLoadData() != null ? web.getLastLoadData().data
                    : web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
            System.out.println("  [" + name + "] (page) " + String.valueOf(page).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        } else if (v instanceof MapView) {
            for (Marker m : markers((MapView) v)) {
                System.out.println("  [" + name + "] marker " + String.valueOf(m.getTitle()).trim());
            }
        } else if (v instanceof ImageView && !name.isEmpty()) {
            Drawable d = ((ImageView) v).getDrawable();
            String image = " (image)";
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                image = String.format(" (image %dx%d #%06x)", b.getWidth(), b.getHeight(), b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff);
            }
            System.out.println("  [" + name + "]" + (v.isClickable() ? " (button)" : "") + image + selected(v));
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            View named = list;
            for (View p = list; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getParent() instanceof PullToRefreshBase) {
                    named = (View) p.getParent();
                    break;
                }
            }
            int first = Math.max(1, list.getFirstVisiblePosition() - headers(list) + 1);
            int last = Math.min(rows(list), list.getLastVisiblePosition() - headers(list) + 1);
            System.out.println("  [" + name(named, res) + "] list: " + (rows(list) == 0 ? "no rows"
                    : "rows " + first + "-" + last + " of " + rows(list) + " shown"));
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
