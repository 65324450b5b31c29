package com.obsatec.coach.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 进度提示，每个 Context 一个。show 和 dismiss 可以在任何线程调用，都在主线程执行。
 */
public class ProgressTips {

    /**
     * Keys are held weakly, and each value holds its Context only through a WeakReference, so the
     * map does not keep a closed screen alive.
     */
    private static Map<Context, ProgressTips> instances = new WeakHashMap<Context, ProgressTips>();

    /**
     * 不强引用 Context，界面关闭后它的提示可以被回收
     */
    private WeakReference<Context> context;

    /**
     * 只在显示期间存在
     */
    private ProgressDialog dialog;

    private Handler handler = new Handler(Looper.getMainLooper());

    private ProgressTips(Context context) {
        this.context = new WeakReference<Context>(context);
    }

    /**
     * Synchronized because show and dismiss may be reached from any thread, so lookups and inserts
     * into the shared map must not interleave.
     */
    public static synchronized ProgressTips getInstance(Context context) {
        ProgressTips tips = instances.get(context);
        if (tips == null) {
            tips = new ProgressTips(context);
            instances.put(context, tips);
        }
        return tips;
    }

    public void show(final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new ProgressDialog(context.get());
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }
                dialog.setMessage(message);
                // Calling show while a tip is visible only changes its message and never opens a
                // second dialog.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void dismiss() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    // Clearing the field makes the next show build a fresh dialog.
                    dialog = null;
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // Work already on the main thread runs at once; other calls are posted to the same
        // main-thread handler, which runs them in the order they were posted, so a show followed
        // by a dismiss keeps that order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
