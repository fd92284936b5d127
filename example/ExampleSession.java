/*
 * Drives one game session end to end: it builds GameActivity, which inits and logs in through
 * FastSdk, then sets role data, pays, asks for real-name status, logs out and exits. After each
 * step it waits on GameActivity.callbacks, the one list where every callback records its text
 * through GameActivity.print. The class is its own PayCallback, ExitCallback and
 * RealNameAuthCallBack, so those answers land in the same list.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/**
 * Launches the game under Robolectric and plays a short session against the backend stand-in on 127.0.0.1:8090.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleSession implements PayCallback, ExitCallback, RealNameAuthCallBack {

    @Test
    public void play() throws Exception {
        // Set before the activity is built, because FastSdk.init hands
        // Thread.getDefaultUncaughtExceptionHandler() to crash reporting; a crash then shows up as
        // a "crash ..." entry.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                GameActivity.print("crash " + e.getMessage());
            }
        });
        // setup() runs onCreate, which starts FastSdk.init; login follows only from onInitSuccess.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor("onLoginSuccess");

        // The map carries the role and zone keys that channel code reads; fastjson accepts the
        // unquoted keys and single quotes.
        FastSdk.setUserExtData(game, JSON.parseObject("{ACTION:'1',ROLE_ID:'r1',ROLE_NAME:'Hero',ROLE_LEVEL:'10',"
                + "ZONE_ID:'z1',ZONE_NAME:'Zone 1'}", new TypeReference<Map<String, String>>() {
        }));
        PayParams pay = new PayParams();
        pay.setAmount(600);
        pay.setCallbackInfo("game-order-1");
        FastSdk.pay(game, pay, this);
        // "pay on" matches both "pay onSuccess" and "pay onFail", so the session goes on whichever
        // way the pay ends.
        waitFor("pay on");
        // The real-name answer is never waited for; it is only printed if it arrives.
        FastSdk.getRealNameAuth(game, this, true);
        FastSdk.logout(game, null);
        waitFor("onLogout");
        FastSdk.exit(game, null, this);
        waitFor("onExitSuccess");
    }

    @Override
    public void onSuccess(String msg) {
        GameActivity.print("pay onSuccess " + msg);
    }

    @Override
    public void onFail(String msg) {
        GameActivity.print("pay onFail '" + msg + "'");
    }

    @Override
    public void onSuccess(boolean isAuth, int age, String msg) {
        GameActivity.print("realName onSuccess " + isAuth + " " + age + " " + msg);
    }

    @Override
    public void onExitSuccess(String msg) {
        GameActivity.print("onExitSuccess");
    }

    /**
     * Each of up to 300 rounds advances the main looper by 50 ms of Robolectric time and sleeps 20
     * ms so HttpTask threads can finish. That gives about 15 s of looper time and at least 6 s of
     * wall time before the AssertionError, which lists every callback seen so far.
     */
    private static void waitFor(String prefix) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (String callback : GameActivity.callbacks) {
                if (callback.startsWith(prefix)) {
                    return;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("no " + prefix + " in " + GameActivity.callbacks);
    }
}
