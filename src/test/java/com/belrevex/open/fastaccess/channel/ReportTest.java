/*
 * Exercises role reporting, heartbeat commands and crash forwarding through FastSdk, using
 * SdkTestBase's init and login helpers. Each test checks its result in one of four places:
 * UCGameSdk.defaultSdk().roleData, the BackendStub request log, the latest Robolectric alert
 * dialog, or the static crashes list. The dialog tests share commandDialog. It logs in, then
 * queues a command on the backend so that the next heartbeat answer brings it to the game.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.belrevex.open.fastaccess.channel.callback.HeartBeatCallback;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.URL;
import java.util.List;
import java.util.Map;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

public class ReportTest extends SdkTestBase {
    /**
     * This list belongs to the UCGameSdk singleton, whose submitRoleData appends to it, so it
     * outlives each test; every test clears it after logging in and before reporting.
     */
    private final List<SDKParams> roles = UCGameSdk.defaultSdk().roleData;

    /**
     * Builds a report in fastjson's lenient syntax with unquoted keys and single quotes. For
     * example, role("1", "10") gives ACTION=1 and ROLE_LEVEL=10 for the fixed role r1 in zone z1.
     */
    private Map<String, String> role(String action, String level) {
        return JSON.parseObject(String.format("{ACTION:'%s',ROLE_ID:'r1',ROLE_NAME:'Hero',ROLE_LEVEL:'%s',"
                + "ZONE_ID:'z1',ZONE_NAME:'Zone 1'}", action, level), new TypeReference<Map<String, String>>() {
        });
    }

    @Test
    public void roleReportGivesUcTheRoleCreationTime() {
        login();
        roles.clear();
        FastSdk.setUserExtData(activity, role("1", "10"));
        FastSdk.setUserExtData(activity, role("2", "11"));
        // The match runs on String.valueOf of each SDKParams map, so "roleLevel=10" matches the
        // map's key=value text.
        waitFor(roles, "roleLevel=10");
        waitFor(roles, "roleLevel=11");
        assertEquals(roles.get(0).get("roleCTime"), roles.get(1).get("roleCTime"));
    }

    @Test
    public void otherActionsBadLevelsAndClosedReportSubmitNothing() {
        login();
        roles.clear();
        // Action 3 and a non-numeric level are the two reports the test expects not to reach UC.
        FastSdk.setUserExtData(activity, role("3", "10"));
        FastSdk.setUserExtData(activity, role("1", "high"));
        idle(1000);
        // Both reports still asked the backend for a creation time, so they are dropped after that
        // request and never reach submitRoleData.
        assertEquals(2, count(backend.requests, "getCreateRoleTime"));
        assertTrue(roles.isEmpty());
        FastSdk.onDestroy(activity);
        // No waitFor follows this init; the idle(500) below gives it time to run.
        init(activity, "{gameId:123,openSendUserExtData:false}");
        FastSdk.setUserExtData(activity, role("1", "10"));
        idle(500);
        // The count stays at 2: with openSendUserExtData false, a report makes no new
        // getCreateRoleTime request.
        assertEquals(2, count(backend.requests, "getCreateRoleTime"));
    }

    /**
     * The test uses uid 10001 because a fresh BackendStub gives its first account 10001 + 0. The
     * loop lets up to 300 seconds of looper time pass, in 3-second rounds, until a heartbeat
     * answer with commandType 6 opens the dialog.
     */
    private AlertDialog commandDialog() throws Exception {
        login();
        // The GET only queues the message in the backend's commands map; nothing reaches the SDK
        // until its next heart.hl request takes it off.
        new URL("http://127.0.0.1:" + backend.port() + "/command.hl?uid=10001&message=maintenance").openStream().close();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            idle(3000);
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("maintenance", shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void heartbeatCommandBackToLoginLogsOut() throws Exception {
        // The positive button is expected to end in the game's onLogout callback.
        commandDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("logout");
    }

    @Test
    public void heartbeatCommandExitEndsTheApp() throws Exception {
        commandDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, so this check can run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void otherCommandsAndMalformedBeatsChangeNothing() {
        init(activity, "{gameId:123}");
        HeartBeatCallback beat = new HeartBeatCallback();
        // The three inputs are a type 0 command with a message, a type 6 command with no data, and
        // text that is not JSON. None of them may open a dialog.
        beat.getMsg(1, "{'value':{'commandType':'0','data':{'message':'x'}}}");
        beat.getMsg(1, "{'value':{'commandType':'6'}}");
        beat.getMsg(1, "not json");
        idle(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void crashReachesTheGameHandlerThroughBugly() throws Exception {
        init(activity, "{gameId:123}");
        // Both values come from init's package info: channelInfo id 7 and crashReportAppId
        // bugly-test.
        assertEquals("7", CrashReport.getAppChannel());
        assertEquals("bugly-test", CrashReport.getAppID());
        // The exception is uncaught on a plain thread, so it goes to the default handler chain.
        // That chain is the handler SdkTestBase installed before the first init, in whatever form
        // the crash reporter passes it on.
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crashing.start();
        crashing.join();
        // The match is on text, so the item that reaches crashes must print as
        // java.lang.Throwable: boom rather than as the thread's own IllegalStateException. Because
        // crashes is static and never cleared, this checks presence only.
        waitFor(crashes, "java.lang.Throwable: boom");
    }
}
