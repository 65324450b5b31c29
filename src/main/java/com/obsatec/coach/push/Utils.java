/*
 * Reads a string meta-data value from the application element of the manifest; the result is null
 * when there is no meta-data, the key is absent, or the package lookup fails.
 */
package com.obsatec.coach.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送工具
 */
public class Utils {

    /**
     * 读取 AndroidManifest.xml 中 application 的 meta-data，没有时为 null
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Bundle.getString also gives null when the stored value is not a string, for
                // example a number written as meta-data.
                return metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
