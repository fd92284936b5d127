/*
 * Initializes Bugly crash reporting with an app channel and a crash callback that hands each crash
 * to a caller-supplied UncaughtExceptionHandler, and sets the user ID on reports. The two
 * initCrashReport overloads build the same UserStrategy and differ only in whether the debug flag
 * is fixed to false or passed in. An exception thrown during setup is caught and logged, so a
 * failed init leaves crash reporting off without reaching the caller.
 */
package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class BuglyRealImpl implements BuglyInterface {
	@Override
	public void initCrashReport(Context context, String appChannel,
								String crashReportAppId, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
		LogUtil.d("initBugly invoke method");
		try {
			// The strategy is built from the application context, while initCrashReport below
			// receives the context exactly as passed in.
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
			// 设置渠道
			strategy.setAppChannel(appChannel);
			// 崩溃时转交给传入的异常处理器
			strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
				@Override
				public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
					Log.i("fastaccess", "bugly oncrash");
					// The handler gets a null thread and a new Throwable carrying only the error
					// message, so the original error type and stack are not passed on; the map
					// from the super call is then returned to Bugly.
					uncaughtExceptionHandler.uncaughtException(null, new Throwable(errorMessage));
					return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
				}
			});

			/* 调用初始化方法 */
			// 设置为true可以看到日志，false则不显示；
			CrashReport.initCrashReport(context, crashReportAppId, false, strategy);
			Log.d("fastaccess_bugly", "appChannel=" + appChannel + ", crashReportAppID=" + crashReportAppId);
		} catch (Exception e) {
			Log.e("BuglyRealImpl", "推送registerPush错误");
			e.printStackTrace();
		}
	}

	@Override
	public void initCrashReport(Context context, String appChannel,
								String crashReportAppId, Boolean isDebug, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
		LogUtil.d("initBugly invoke method");
		try {
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
			// 设置渠道
			strategy.setAppChannel(appChannel);
			// 崩溃时转交给传入的异常处理器
			strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
				@Override
				public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
					Log.i("fastaccess", "bugly oncrash");
					uncaughtExceptionHandler.uncaughtException(null, new Throwable(errorMessage));
					return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
				}
			});

			/* 调用初始化方法 */
			// 设置为true可以看到日志，false则不显示；
			CrashReport.initCrashReport(context, crashReportAppId, isDebug, strategy);
			Log.d("fastaccess_bugly", "appChannel=" + appChannel + ", crashReportAppID=" + crashReportAppId);
		} catch (Exception e) {
			Log.e("BuglyRealImpl", "推送registerPush错误");
			e.printStackTrace();
		}
	}

	@Override
	public void setUserId(String uid) {
		CrashReport.setUserId(uid);
		Log.d("access_bugly", "uid=" + uid);
	}
}
