/*
 * Holds what every channel shares: the callbacks FastSdk.init installs, the backend session check,
 * analytics events and server-side pay polling. FastSdk fills the package-private fields and then
 * calls the channel. A channel that calls useComplexServerPayCallback makes FastSdk.pay start
 * pollPayResult, which reports "paid" through the stored payCallback. The static userLoginResponse
 * is shared with analytics and the heartbeat.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * What every channel shares: the game's callbacks, the backend's session check, analytics and the server pay result.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {
    /** how many times, and how far apart, the server's pay result is asked for after a pay starts */
    static final int PAY_RESULT_TIMES = 30;
    /**
     * At 2000 ms apart, PAY_RESULT_TIMES of 30 gives 30 requests over about 58 s of waits, plus
     * request time.
     */
    private static final long PAY_RESULT_INTERVAL = 2000;

    /**
     * Static, so AnalyseSysUtil and BiHeartImpl read it without a channel reference. While it is
     * null, analytics sends an empty uid.
     */
    public static UserLoginResponse userLoginResponse;

    protected BuildPackageInfo buildPackageInfo;
    protected InitCallback initCallback;
    protected LoginCallback loginCallback;
    protected PayCallback payCallback;
    /**
     * Set only by pollPayResult, just before it reports success.
     */
    protected boolean serverPayCallbackFlag;
    /**
     * Sent by validateSid; urlEncode turns null into an empty sid.
     */
    protected String sessionId;
    /**
     * Set by FastSdk.init; analytics events use it as their Activity.
     */
    Activity currentContext;
    /**
     * Set by FastSdk's init wrapper before the game's onInitSuccess runs.
     */
    boolean init;
    /**
     * Read by FastSdk.pay after channel.pay returns, to decide whether to poll.
     */
    boolean complexServerPayCallback;

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        this.buildPackageInfo = buildPackageInfo;
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    /** true once the channel reported init success */
    public boolean isInit() {
        return init;
    }

    /**
     * Lifecycle hooks are no-ops by default; a channel overrides only the ones it needs.
     */
    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Has the backend check the channel's session id: its account goes to success, an error answer or none to fail.
     */
    public void validateSid(Context context, final ILoginResponse response) {
        // The sid, appId and channel id from the settings form the query; an sid of "a b" goes out
        // as "a+b".
        String url = buildPackageInfo.getOpenApiUrl() + "/validateSid.hl?sid=" + Strings.urlEncode(sessionId)
                + "&appId=" + buildPackageInfo.getAppId() + "&channelId=" + buildPackageInfo.getChannelInfo().getId();
        // The context must be an Activity, because HttpTask posts its answer through
        // runOnUiThread.
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                // A failed request delivers code 0 and an msg that is not a JSON object, so it
                // takes the "no answer" branch.
                JSONObject answer = JSON.isValidObject(msg) ? JSON.parseObject(msg) : null;
                if (answer == null) {
                    response.fail("validateSid failed, no answer");
                } else if (answer.containsKey("error")) {
                    response.fail(answer.getString("error"));
                } else {
                    // fastjson fills uid and channelUid from the answer's keys of those names.
                    response.success(answer.toJavaObject(UserLoginResponse.class));
                }
            }
        }).setUrl(url).execute();
    }

    protected void sendInvokeChannelLogin() {
        AnalyseSysUtil.getInstance().track(getCurrentContext(), "invoke_channel_login", new HashMap<String, Object>());
    }

    protected void sendLoginCallback(String result) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("result", result);
        AnalyseSysUtil.getInstance().track(getCurrentContext(), "channel_login_callback", properties);
    }

    /** the game's callbackInfo, ready for a query string */
    protected String getCallBackInfo(String callbackInfo) {
        // pollPayResult builds its query through this, so a channel can override how callbackInfo
        // is passed.
        return Strings.urlEncode(callbackInfo);
    }

    /** This channel's pay success comes from the server's pay result, not from the channel. */
    protected void useComplexServerPayCallback() {
        complexServerPayCallback = true;
    }

    /**
     * Makes one request per call and re-arms itself. Only the exact body "paid" succeeds. Any
     * other answer, a failed request included, schedules another call 2000 ms later on the main
     * looper while timesLeft is above 1. Starting from 30 gives at most 30 requests; once the last
     * one is not "paid", the chain stops without a callback.
     */
    void pollPayResult(final Activity activity, final String callbackInfo, final int timesLeft) {
        String url = buildPackageInfo.getChargeOpenApiUrl() + "/payResult.hl?callbackInfo=" + getCallBackInfo(callbackInfo);
        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                if ("paid".equals(msg)) {
                    serverPayCallbackFlag = true;
                    // payCallback is the one FastSdk.pay stored before it called channel.pay.
                    payCallback.onSuccess(msg);
                } else if (timesLeft > 1) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollPayResult(activity, callbackInfo, timesLeft - 1);
                        }
                    }, PAY_RESULT_INTERVAL);
                }
            }
        }).setUrl(url).execute();
    }

    /**
     * Reached through FastSdk.setUserExtData with the game's role map.
     */
    protected abstract void setUserExtData0(Context context, Map<String, String> map);
}
