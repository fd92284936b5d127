package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends SdkTestBase {

    @Test
    public void initReportsSuccessOnce() {
        init(activity, "{gameId:123}");
        waitFor("initSuccess");
        FastSdk.onResume(activity);
        idle(500);
        assertEquals(1, calls.size());
    }

    @Test
    public void initWithoutGameIdFailsAndResumeRetries() {
        init(activity, "{gameId:0}");
        waitFor("initFail gameId is missing");
        FastSdk.onResume(activity);
        idle(500);
        assertEquals(2, count(calls, "initFail"));
    }

    @Test
    public void relaunchBroughtToFrontFinishesWithoutInit() {
        Intent relaunch = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity second = Robolectric.buildActivity(Activity.class, relaunch).setup().get();
        init(second, "{gameId:123}");
        idle(500);
        assertTrue(second.isFinishing());
        assertTrue(calls.isEmpty());
    }
}
