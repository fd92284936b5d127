/*
 * Lists the calls FastSdk forwards to a channel: lifecycle events, login, pay, logout, exit and
 * the real-name query.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

/**
 * The calls a channel answers for the game.
 */
public interface ChannelInterface {
    /**
     * FastSdk.init calls this last, after it has set the callbacks and context.
     */
    void applicationInit(Context context);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Intent intent);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * The game passes null as data.
     */
    void login(Context context, Object data);

    void pay(Context context, PayParams payParams, PayCallback payCallback);

    void logout(Context context, Object data);

    /**
     * The result reaches the game through exitCallback.
     */
    void exit(Context context, Object data, ExitCallback exitCallback);

    /**
     * The answer goes to callBack with the auth flag, age and a message.
     */
    void getRealNameAuth(Activity mActivity, RealNameAuthCallBack callBack, boolean isAuth);
}
