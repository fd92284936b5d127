/*
 * Acts as the game's single entry point: init builds the channel, wraps the game's callbacks,
 * starts crash reporting and then calls applicationInit. Every later call forwards to that static
 * channel, so init must run first. Pay also stores the game's PayCallback on the channel and, for
 * channels that rely on server pay results, starts the payResult poll.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.impl.uc.UCChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.CrashSightUtils;

import java.util.Map;

/**
 * What the game calls: each call is handed to the channel.
 */
public class FastSdk {
    /**
     * Null until init; any other FastSdk call before init throws NullPointerException.
     */
    private static AbstractChannelInterfaceImpl channel;
    private static BuildPackageInfo buildPackageInfo;

    public static void init(Activity activity, BuildPackageInfo info, final InitCallback initCallback,
                            LoginCallback loginCallback) {
        buildPackageInfo = info;
        // Always the UC channel; a second init replaces the channel and settings.
        final AbstractChannelInterfaceImpl impl = new UCChannelInterfaceImpl(info);
        channel = impl;
        impl.currentContext = activity;
        // Marks the channel as inited before the game's success callback runs, so code inside that
        // callback already sees isInit() as true.
        impl.initCallback = new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                impl.init = true;
                initCallback.onInitSuccess(msg);
            }

            @Override
            public void onInitFail(String msg) {
                initCallback.onInitFail(msg);
            }
        };
        impl.loginCallback = new LoginCallbackProxy(loginCallback);
        LoginCallbackProxy.setContext(impl, info.getAppId());
        // Passes on whatever default handler is set at this moment, such as the one ExampleSession
        // installs beforehand.
        CrashSightUtils.init(activity, String.valueOf(info.getChannelInfo().getId()), info.getCrashReportAppId(),
                Thread.getDefaultUncaughtExceptionHandler());
        // Called last, so a channel that answers at once finds its callbacks and context in place.
        impl.applicationInit(activity);
    }

    public static BuildPackageInfo getBuildPackageInfo() {
        return buildPackageInfo;
    }

    public static void login(Context context, Object data) {
        channel.login(context, data);
    }

    public static void pay(Context context, PayParams payParams, PayCallback payCallback) {
        // Stored before channel.pay, so both the channel and pollPayResult report to this
        // callback.
        channel.payCallback = payCallback;
        channel.pay(context, payParams, payCallback);
        // Checked after channel.pay returns, so a flag set during applicationInit or during pay
        // both start polling; the context must be an Activity.
        if (channel.complexServerPayCallback) {
            channel.pollPayResult((Activity) context, payParams.getCallbackInfo(),
                    AbstractChannelInterfaceImpl.PAY_RESULT_TIMES);
        }
    }

    public static void logout(Context context, Object data) {
        channel.logout(context, data);
    }

    public static void exit(Context context, Object data, ExitCallback exitCallback) {
        channel.exit(context, data, exitCallback);
    }

    public static void setUserExtData(Context context, Map<String, String> map) {
        channel.setUserExtData0(context, map);
    }

    public static void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean isAuth) {
        channel.getRealNameAuth(activity, callBack, isAuth);
    }

    public static void onStart(Context context) {
        channel.onStart(context);
    }

    public static void onRestart(Context context) {
        channel.onRestart(context);
    }

    public static void onResume(Context context) {
        channel.onResume(context);
    }

    public static void onPause(Context context) {
        channel.onPause(context);
    }

    public static void onStop(Context context) {
        channel.onStop(context);
    }

    public static void onDestroy(Context context) {
        channel.onDestroy(context);
    }

    public static void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(context, requestCode, resultCode, data);
    }
}
