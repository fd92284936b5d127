/*
 * Sends a heartbeat for the signed-in user through one main-looper Handler: startHeart cancels any
 * running chain, sends a beat at once, and each beat queues the next one 60 s later. The settings
 * come from FastSdk and the uid from userLoginResponse, so both must be set before startHeart.
 */
package com.belrevex.open.fastaccess.channel.bi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.callback.HeartBeatCallback;
import com.belrevex.open.fastaccess.channel.util.HttpTask;

/**
 * The heartbeat of a signed-in user: a beat now and every minute, each answer read by HeartBeatCallback.
 */
public class BiHeartImpl {
    private static final long HEART_INTERVAL = 60 * 1000;
    private static final BiHeartImpl instance = new BiHeartImpl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The Runnable currently re-arming itself; stopHeart removes it from the handler.
     */
    private Runnable beat;

    public static BiHeartImpl getInterface() {
        return instance;
    }

    public void startHeart(final Activity activity) {
        // Clears the earlier chain first, so repeated starts never leave two beats running.
        stopHeart(activity);
        beat = new Runnable() {
            @Override
            public void run() {
                BuildPackageInfo buildPackageInfo = FastSdk.getBuildPackageInfo();
                String url = buildPackageInfo.getOpenApiUrl() + "/heart.hl?appId=" + buildPackageInfo.getAppId()
                        + "&uid=" + AbstractChannelInterfaceImpl.userLoginResponse.getUid();
                new HttpTask(activity, new HeartBeatCallback()).setUrl(url).execute();
                handler.postDelayed(this, HEART_INTERVAL);
            }
        };
        // The first beat runs right away, on the caller's thread.
        beat.run();
    }

    public void stopHeart(Context context) {
        handler.removeCallbacks(beat);
    }
}
