/*
 * Sends crash reporting setup and user ids to BuglyRealImpl, created once when the class loads.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.bugly.BuglyInterface;
import com.belrevex.open.fastaccess.channel.bugly.BuglyRealImpl;

/**
 * Crash reporting, through Bugly.
 */
public class CrashSightUtils {
    private static final BuglyInterface bugly = new BuglyRealImpl();

    public static void init(Context context, String appChannel, String crashReportAppId,
                            Thread.UncaughtExceptionHandler handler) {
        // Uses the overload without a debug flag.
        bugly.initCrashReport(context, appChannel, crashReportAppId, handler);
    }

    public static void setUserId(String uid) {
        bugly.setUserId(uid);
    }
}
