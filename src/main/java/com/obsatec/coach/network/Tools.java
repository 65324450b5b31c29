/*
 * Static helpers for displaying images through Universal Image Loader with one placeholder
 * resource, slicing and parsing "yyyy-MM-dd HH:mm:ss" strings, truncating text to a fixed number
 * of characters and showing a short toast. The slicing helpers rely on fixed character positions,
 * so they only work on strings in exactly that layout.
 */
package com.obsatec.coach.network;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片加载、时间和文字截取等工具方法。
 */
public class Tools {

    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 加载图片到 view，加载中、地址为空和失败时显示 resId
     */
    public static void loadImageResourceNew(String url, ImageView view, ImageLoadingListener listener, int resId) {
        // New options are built on each call; images are cached in memory and on disk, and EXIF
        // orientation is applied. ImageLoader must have been initialized with a configuration
        // before this runs.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 截取时间 "HH:mm"
     */
    public static String interceptionTimeNew(String time) {
        // Positions 11 to 15 hold hour, colon and minute in the 19-character layout; a string
        // shorter than 16 characters throws StringIndexOutOfBoundsException.
        return time.substring(11, 16);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 截取日期 "yyyy-MM-dd"
     */
    public static String interceptionTimeYMD(String time) {
        // A string shorter than 10 characters throws StringIndexOutOfBoundsException.
        return time.substring(0, 10);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒数，格式不对时为 0
     */
    public static long getMillionSeconds(String time) {
        // A new formatter per call, because SimpleDateFormat must not be shared between threads;
        // the text is read in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat(DATETIME_FORMAT);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getStringDateLong() {
        SimpleDateFormat format = new SimpleDateFormat(DATETIME_FORMAT);
        return format.format(new Date());
    }

    /**
     * 截取介绍的前 20 个字
     */
    public static String interceptionIntroduce(String introduce) {
        return intercept(introduce, 20);
    }

    /**
     * 截取前 5 个字
     */
    public static String interceptionIntroduceNew(String introduce) {
        return intercept(introduce, 5);
    }

    /**
     * Counts UTF-16 chars, so each Chinese character counts as one; for example
     * intercept("abcdef", 5) gives "abcde", while text at or under the limit is returned as is. A
     * null text throws NullPointerException.
     */
    private static String intercept(String text, int length) {
        if (text.length() > length) {
            return text.substring(0, length);
        }
        return text;
    }

    public static void handleRequestState(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
