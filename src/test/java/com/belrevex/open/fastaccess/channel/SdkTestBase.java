/*
 * Base class for the SDK tests. Each test gets a new BackendStub on an OS-chosen port, a
 * Robolectric activity, and a reset UCGameSdk singleton. The class is itself every callback the
 * SDK takes, and each callback appends a short line to calls, such as "initSuccess" or
 * "loginSuccess 10001 uc_player". Tests then wait on that list with waitFor or count. The SDK's
 * HTTP work runs on real threads while Robolectric's main looper only moves when told, so idle
 * alternates looper time with short real sleeps. That lets responses get back onto the main
 * thread.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.uc.gamesdk.UCGameSdk;
import stubserver.BackendStub;

/**
 * Runs the SDK as a game does, against the backend stand-in on a free port, recording the game's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase
        implements InitCallback, LoginCallback, PayCallback, ExitCallback, RealNameAuthCallBack {
    /**
     * A new server is made for each test, so its request log and its uid numbering both start
     * empty every time.
     */
    protected BackendStub backend;
    protected Activity activity;
    /**
     * A copy-on-write list lets count iterate while SDK threads append, without a
     * ConcurrentModificationException.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * This list is static because the default handler is installed once per JVM in the static
     * block. It collects crashes from every test class and is never cleared.
     */
    protected static final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();

    static {
        // the game's default handler, set before the first init hands it to Bugly
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Only records the throwable, so an uncaught exception on a background thread
                // never stops the test run.
                crashes.add(e);
            }
        });
    }

    @Before
    public void startBackend() throws Exception {
        // Port 0 makes the OS pick a free port; port() reads back the real one for the URLs.
        backend = BackendStub.start(0);
        // This field is static and would otherwise carry one test's logged-in user into the next.
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        // The UCGameSdk singleton outlives tests. The account is reset to uc_player, which a fresh
        // backend maps to uid 10001, and payAnswer is set false so billing answers unpaid.
        UCGameSdk.defaultSdk().account = "uc_player";
        UCGameSdk.defaultSdk().payAnswer = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopBackend() {
        // Runs pending main-looper work before teardown, so that late callbacks run before
        // onDestroy rather than after it.
        idle(100);
        FastSdk.onDestroy(activity);
        backend.stop();
    }

    /**
     * Points openApiUrl and chargeOpenApiUrl at the backend root and notifyUrl at /notify.hl. The
     * ucSettings text goes unescaped inside double quotes as extendInfo, so it must use single
     * quotes or bare keys, as in "{gameId:123}".
     */
    protected void init(Activity activity, String ucSettings) {
        String url = "http://127.0.0.1:" + backend.port();
        FastSdk.init(activity, JSON.parseObject("{'appId':'1001','openApiUrl':'" + url + "','chargeOpenApiUrl':'" + url
                + "','notifyUrl':'" + url + "/notify.hl','crashReportAppId':'bugly-test',"
                + "'channelInfo':{'id':7,'extendInfo':\"" + ucSettings + "\"}}", BuildPackageInfo.class), this, this);
    }

    @Override
    public void onInitSuccess(String msg) {
        calls.add("initSuccess");
    }

    @Override
    public void onInitFail(String msg) {
        calls.add("initFail " + msg);
    }

    @Override
    public void onLoginSuccess(UserLoginResponse user) {
        // A null user is recorded as "loginSuccess null"; otherwise the line is uid and channel
        // uid, for example "loginSuccess 10001 uc_player".
        calls.add("loginSuccess " + (user == null ? null : user.getUid() + " " + user.getChannelUid()));
    }

    @Override
    public void onLoginFailed(String desc) {
        calls.add("loginFailed " + desc);
    }

    @Override
    public void onLogout(Object... obj) {
        calls.add("logout");
    }

    @Override
    public void onSuccess(String msg) {
        calls.add("paySuccess " + msg);
    }

    @Override
    public void onFail(String msg) {
        calls.add("payFail " + msg);
    }

    @Override
    public void onExitSuccess(String msg) {
        calls.add("exit");
    }

    @Override
    public void onSuccess(boolean isAuth, int age, String msg) {
        calls.add("realName " + isAuth + " " + age + " " + msg);
    }

    protected void login() {
        // Login must wait for initSuccess, because UCGameSdk.login throws AliNotInitException
        // until an init has succeeded.
        init(activity, "{gameId:123}");
        waitFor("initSuccess");
        FastSdk.login(activity, null);
        waitFor("loginSuccess");
    }

    protected void waitFor(String call) {
        waitFor(calls, call);
    }

    /** Lets the main looper and the SDK's HTTP threads run until an item of the list holds the text. */
    protected void waitFor(List<?> list, String text) {
        // 400 rounds of idle(50) give up to 20 seconds of looper time and about 4 seconds of real
        // sleep. After that the test fails and prints the whole list.
        for (int i = 0; i < 400; i++) {
            if (count(list, text) > 0) {
                return;
            }
            idle(50);
        }
        fail("no " + text + " in " + list);
    }

    protected static int count(List<?> list, String text) {
        int n = 0;
        for (Object item : list) {
            // Matches the String.valueOf text of each item, so a null item is tested as "null" and
            // maps are matched by their key=value form.
            n += String.valueOf(item).contains(text) ? 1 : 0;
        }
        return n;
    }

    /** Lets the main looper's clock move on by the millis, in steps, with a little real time for the HTTP threads. */
    protected void idle(long millis) {
        // Runs about 20 steps of at least 50 ms each. idle(1000) runs 20 steps of 50 ms.
        // idle(61000) runs 20 steps of 3050 ms. idle(10) still runs one 50 ms step.
        long step = Math.max(50, millis / 20);
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                // The looper clock is simulated, so this real sleep is what lets the HTTP threads
                // make progress between steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrows as unchecked so helpers need no throws clause; the interrupt status is
                // not restored.
                throw new IllegalStateException(e);
            }
        }
    }
}
