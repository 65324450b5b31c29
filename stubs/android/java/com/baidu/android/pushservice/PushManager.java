/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), which is not served by
 * any registry. startWork gives this app install a stable channel id and user id (kept in the stand-in's
 * own SharedPreferences), broadcasts a bind result to the app's receiver at once, and starts one daemon
 * thread per process that polls the push "cloud" of the backend stand-in every ~2 s:
 * GET <push server>poll?channelId=X answers a JSON array of message strings, each delivered to the app's
 * receiver as a message broadcast on the main thread. The push server is the Java system property
 * "push.server" when set, else the manifest meta-data "push_server". It does not contact Baidu, check the
 * api key, show notifications, or support tags, unbind or stopWork.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public class PushManager {

    private static final String PREFS_NAME = "push_service_stand_in";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_USER_ID = "user_id";
    private static final long POLL_INTERVAL = 2000;

    /** The latest context and channel given to startWork; the poll thread reads them on every round. */
    private static volatile Context appContext;
    private static volatile String channelId;
    private static volatile String pushServer;
    private static Thread pollThread;

    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String channel = prefs.getString(KEY_CHANNEL_ID, null);
        String user = prefs.getString(KEY_USER_ID, null);
        if (channel == null || user == null) {
            Random random = new Random();
            channel = String.valueOf(Math.abs(random.nextLong() % 10000000000000000L));
            user = String.valueOf(Math.abs(random.nextLong() % 10000000000000000L));
            prefs.edit().putString(KEY_CHANNEL_ID, channel).putString(KEY_USER_ID, user).commit();
        }

        appContext = app;
        channelId = channel;
        pushServer = findPushServer(app);

        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        bind.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        bind.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        bind.putExtra(PushMessageReceiver.EXTRA_USER_ID, user);
        bind.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channel);
        bind.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
        deliver(app, bind);

        startPolling();
    }

    private static String findPushServer(Context context) {
        String server = System.getProperty("push.server");
        if (server != null && server.length() > 0) {
            return server;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("push_server");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    private static synchronized void startPolling() {
        if (pollThread != null) {
            return;
        }
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    poll();
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "push-service-stand-in");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    private static void poll() {
        Context context = appContext;
        String channel = channelId;
        String server = pushServer;
        if (context == null || channel == null || server == null) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(server + "poll?channelId=" + URLEncoder.encode(channel, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray messages = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < messages.length(); i++) {
                Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
                intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, messages.getString(i));
                deliver(context, intent);
            }
        } catch (Exception e) {
            // No push server, or an unreadable answer: try again next round.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Sends the broadcast to this app only, on the main thread. */
    private static void deliver(final Context context, final Intent intent) {
        intent.setPackage(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
