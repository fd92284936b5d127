/*
 * Crash reporting setup, with or without a debug flag, plus tagging reports with a user id.
 */
package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;

public interface BuglyInterface {
    void initCrashReport(Context context, String appChannel, String crashReportAppId,
                         Thread.UncaughtExceptionHandler uncaughtExceptionHandler);

    void initCrashReport(Context context, String appChannel, String crashReportAppId, Boolean isDebug,
                         Thread.UncaughtExceptionHandler uncaughtExceptionHandler);

    void setUserId(String uid);
}
