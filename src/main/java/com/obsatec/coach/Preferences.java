/*
 * Wraps one private SharedPreferences file as a process-wide singleton for string values.
 * getInstance always resolves to the application context, and getValue returns an empty string for
 * keys never written.
 */
package com.obsatec.coach;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储（登录信息、推送绑定信息），基于 SharedPreferences。
 */
public class Preferences {

    private static final String NAME = "coach_preferences";

    private static Preferences instance;

    private Context context;

    private SharedPreferences sharedPreferences;

    private Preferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance(Context context) {
        // The singleton holds the application context rather than the caller's. A new wrapper is
        // built only when none exists or the application context differs from the stored one.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Preferences(appContext);
        }
        return instance;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored when putString returns.
        editor.commit();
    }

    /**
     * 没有保存过的键返回 ""
     */
    public String getValue(String key) {
        return sharedPreferences.getString(key, "");
    }
}
