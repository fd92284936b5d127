/*
 * Tests the login session through FastSdk: how init answers and is retried, finishing a relaunched
 * activity, checking a session against the backend, the heartbeat starting and stopping, logout,
 * account switching, exit and real-name answers. Results are read from the callback log in
 * SdkTestBase and from BackendStub's request log.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

public class SessionTest extends SdkTestBase {

    @Test
    public void initReportsSuccessOnce() {
        init(activity, "{gameId:123}");
        waitFor("initSuccess");
        FastSdk.onResume(activity);
        idle(500);
        // A resume after a successful init adds no second callback, so calls holds only
        // initSuccess.
        assertEquals(1, calls.size());
    }

    @Test
    public void initWithoutGameIdFailsAndResumeRetries() {
        // gameId 0 makes UCGameSdk.initSdk fire event 2 with "gameId is missing".
        init(activity, "{gameId:0}");
        waitFor("initFail gameId is missing");
        FastSdk.onResume(activity);
        idle(500);
        // The resume starts another init, which fails the same way, so there are two initFail
        // entries.
        assertEquals(2, count(calls, "initFail"));
    }

    @Test
    public void relaunchBroughtToFrontFinishesWithoutInit() {
        Intent relaunch = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity second = Robolectric.buildActivity(Activity.class, relaunch).setup().get();
        init(second, "{gameId:123}");
        idle(500);
        // An activity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT is expected to finish without
        // init reporting anything.
        assertTrue(second.isFinishing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void loginChecksSessionAndSecondLoginAnswersAtOnce() {
        login();
        // Index 0 is initSuccess. 10001 is the backend's first uid, and uc_player is the middle
        // part of the session id "ucsid.uc_player.<uuid>".
        assertEquals("loginSuccess 10001 uc_player", calls.get(1));
        FastSdk.login(activity, null);
        idle(100);
        assertEquals("loginSuccess 10001 uc_player", calls.get(2));
        // Only one validateSid request was made, so the second login was answered from the stored
        // session.
        assertEquals(1, count(backend.requests, "validateSid"));
    }

    @Test
    public void loginReportsUserAndStartsHeartbeat() {
        login();
        waitFor(backend.requests, "event=login");
        assertEquals("10001", CrashReport.getUserId());
        // Log entries are path plus the query map's text; LinkedHashMap keeps the SDK's parameter
        // order, so this exact string depends on that order.
        waitFor(backend.requests, "/heart.hl {appId=1001, uid=10001}");
        waitFor(backend.requests, "key=last_login_date");
        waitFor(backend.requests, "event=invoke_channel_login");
        waitFor(backend.requests, "event=channel_login_callback");
        // A success with a null user still reaches the game, and the crash reporter's user id
        // stays 10001 afterwards.
        new LoginCallbackProxy(this).onLoginSuccess(null);
        waitFor("loginSuccess null");
        assertEquals("10001", CrashReport.getUserId());
    }

    @Test
    public void rejectedSessionFailsLogin() {
        // An empty account gives the session id "ucsid..<uuid>". Its middle part is empty, so
        // validateSid answers "invalid sid".
        UCGameSdk.defaultSdk().account = "";
        init(activity, "{gameId:123}");
        waitFor("initSuccess");
        FastSdk.login(activity, null);
        waitFor("loginFailed invalid sid");
    }

    @Test
    public void logoutStopsHeartbeatAndNextLoginAsksUc() {
        login();
        FastSdk.logout(activity, null);
        waitFor("logout");
        int beats = count(backend.requests, "heart.hl");
        // 61 seconds of looper time with no new heart.hl request shows the heartbeat has stopped.
        idle(61000);
        assertEquals(beats, count(backend.requests, "heart.hl"));
        calls.clear();
        FastSdk.login(activity, null);
        waitFor("loginSuccess");
        // A second validateSid request shows logout dropped the stored session, so login asks the
        // backend again.
        assertEquals(2, count(backend.requests, "validateSid"));
    }

    @Test
    public void accountSwitchLogsOutThenInAndTellsUc() {
        login();
        // switchAccount fires event 23 with a new session. The backend gives this second account
        // uid 10002 (10001 + 1). The log is expected to read initSuccess, loginSuccess, logout,
        // then the new loginSuccess.
        UCGameSdk.defaultSdk().switchAccount("uc_player2");
        waitFor("loginSuccess 10002 uc_player2");
        assertEquals("logout", calls.get(2));
        idle(100);
        // After the switch, the SDK reports back through switchAccountCallback, which stores its
        // params here.
        SDKParams result = UCGameSdk.defaultSdk().switchAccountResult;
        assertEquals(true, result.get("success"));
        assertEquals("uc_player2", result.get("account_id"));
    }

    @Test
    public void exitAndRealNameAnswer() {
        login();
        FastSdk.exit(activity, null, this);
        waitFor("exit");
        FastSdk.getRealNameAuth(activity, this, true);
        waitFor("realName true 19 null");
    }
}
