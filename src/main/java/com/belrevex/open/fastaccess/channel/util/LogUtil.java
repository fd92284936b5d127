/*
 * Writes debug, info and error logs, under the tag "fastaccess" unless a tag is given.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "fastaccess";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
