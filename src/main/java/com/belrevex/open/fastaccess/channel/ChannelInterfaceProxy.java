package com.belrevex.open.fastaccess.channel;

import android.os.Handler;
import android.os.Looper;

/**
 * Queues a Runnable on the main looper's message queue, so it runs on a later pass of the main
 * thread, even when called from the main thread itself.
 */
public class ChannelInterfaceProxy {
    /**
     * Runs the game's callback on the game's thread: posted to the main looper, never run on the caller's.
     */
    public static void runGlThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
