/*
 * Stand-in for the UC game SDK (sign-in, billing), which is not served. Events go, on the main looper, to the
 * receivers' @Subscribe methods. Billing answers unpaid; only a test's payAnswer = true makes it pay, and then the
 * order goes to notifyUrl as the channel's server would send it.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    /** after a paid order, the player closes the pay page */
    private static final long PAY_PAGE_CLOSE_DELAY = 5000;
    private static final UCGameSdk sdk = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean init;
    private boolean initUnderWay;
    /** the billing page answers paid: only a test sets it */
    public boolean payAnswer;
    /** the signed-in account */
    public String account = "uc_player";
    public final List<SDKParams> roleData = new CopyOnWriteArrayList<SDKParams>();
    public SDKParams switchAccountResult;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    /** For tests: the player switches to another account in the SDK's page (event 23 with its session). */
    public void switchAccount(String account) {
        this.account = account;
        fire(23, newSessionId(), 0);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
        if (initUnderWay) {
            Log.i(TAG, "initSdk: an init is under way and answers once");
            return;
        }
        initUnderWay = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                initUnderWay = false;
            }
        });
        Log.i(TAG, "initSdk " + params);
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        init = gameParams != null && gameParams.getGameId() != 0;
        if (init) {
            fire(1, null, 0);
        } else {
            fire(2, "gameId is missing", 0);
        }
    }

    /**
     * Sign-in here shows no page and does not wait for the player: it fires event 4 on the main
     * looper straight away, with a session id built from the account field. The UC SDK instead
     * shows its own sign-in page and answers only after the player acts.
     */
    public void login(Activity activity, SDKParams params) throws AliNotInitException {
        checkInit();
        fire(4, newSessionId(), 0);
    }

    /**
     * No pay page is shown here, and every pay event comes from this stub alone. The UC SDK
     * instead opens its own billing page for the order.
     */
    public void pay(Activity activity, final SDKParams params) throws AliNotInitException {
        checkInit();
        Log.i(TAG, "pay " + params);
        final OrderInfo order = new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount"), 0, "stand-in");
        if (!payAnswer) {
            fire(8, order, 0);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendNotify(params);
                fire(7, order, 0);
                fire(8, order, PAY_PAGE_CLOSE_DELAY);
            }
        }).start();
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException {
        checkInit();
        fire(13, null, 0);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException {
        checkInit();
        fire(15, null, 0);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException {
        checkInit();
        roleData.add(params);
        Log.i(TAG, "submitRoleData " + params);
    }

    public void switchAccountCallback(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        checkInit();
        switchAccountResult = params;
        Log.i(TAG, "switchAccountCallback " + params);
    }

    private void checkInit() throws AliNotInitException {
        if (!init) {
            throw new AliNotInitException("UCGameSdk is not initialized");
        }
    }

    private String newSessionId() {
        return "ucsid." + account + "." + UUID.randomUUID();
    }

    private void sendNotify(SDKParams params) {
        StringBuilder url = new StringBuilder(String.valueOf(params.get("notifyUrl")));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            Log.i(TAG, "notify answered " + connection.getResponseCode());
        } catch (Exception e) {
            Log.e(TAG, "notify failed", e);
        }
    }

    private void fire(final int event, final Object arg, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event) {
                            continue;
                        }
                        try {
                            method.setAccessible(true);
                            if (method.getParameterTypes().length == 1) {
                                method.invoke(receiver, arg);
                            } else {
                                method.invoke(receiver);
                            }
                        } catch (Exception e) {
                            throw new IllegalStateException("event " + event, e);
                        }
                    }
                }
            }
        }, delay);
    }
}
