/*
 * Adapts the UC game SDK to the shared channel interface. It starts the SDK from the launch
 * activity, turns SDK events into the inherited init, login, logout, pay and exit callbacks, and
 * runs a two-step server exchange before each payment. applicationInit must run first: it captures
 * the launch pull-up code, registers eventReceiver and starts the SDK, and onResume repeats that
 * if initialisation was requested but has not completed. Login state lives in the inherited
 * userLoginResponse and sessionId; it is filled after the SDK session id is validated and cleared
 * on logout or account switch. A launch intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT sets
 * mRepeatCreate and finishes the activity, after which the lifecycle hooks only log.
 */
package com.belrevex.open.fastaccess.channel.impl.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.GameInfoUtil;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.Map;
import java.util.UUID;

/**
 * 渠道UC
 */

public class UCChannelInterfaceImpl extends AbstractChannelInterfaceImpl
        implements ChannelInterface {

    private String	TAG = "fastaccess_UC";
    /**
     * Set once applicationInit has asked the SDK to initialise. onResume uses it so that it
     * retries initialisation only after that first request, never before applicationInit has run.
     */
    private boolean isInvokeInit = false;

    /**
     * True when the launch intent carried FLAG_ACTIVITY_BROUGHT_TO_FRONT. In that case the
     * activity was finished without registering the receiver, so onDestroy must skip unregistering
     * and the other hooks only log.
     */
    public boolean		mRepeatCreate = false;
    /**
     * Pull-up code read from the launch intent: its data string first, otherwise its "data" extra.
     * It is passed to the SDK as pullup_info, so it must be read before ucSdkInit runs.
     */
    private String		pullupInfo;
    /**
     * Stored by exit and invoked only when the SDK reports that the user chose to quit. It stays
     * null until exit is first called.
     */
    private ExitCallback exitCallback;

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        // Initialisation success is forwarded to the inherited initCallback on the UI thread, so
        // initCallback must already be set when the SDK finishes initialising.
        @Subscribe(event = 1)
        private void onInitSucc() {//SDK初始化成功
            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d(TAG, "ON_INIT_SUCC");
                    initCallback.onInitSuccess("init success");
                }
            });
        }

        // The SDK's failure text is passed unchanged to initCallback.onInitFail, also on the UI
        // thread.
        @Subscribe(event = 2)
        private void onInitFailed(final String desc) {//SDK初始化失败
            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d(TAG, "ON_INIT_FAILED desc=" + desc);
                    initCallback.onInitFail(desc);
                }
            });

        }

        // The session id is stored in the inherited sessionId before validateSid is called. The
        // validated UserLoginResponse, or the failure reason, then goes to loginCallback. Unlike
        // the failure handler, this one is not posted to the UI thread.
        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {//登录成功
            // This reports the raw SDK outcome before validation, so "success" here only means the
            // SDK login step finished.
            sendLoginCallback("success");
            sessionId = sid;
            validateSid(getCurrentContext(), new ILoginResponse() {
                @Override
                public void success(UserLoginResponse userLoginResponse) {
                    loginCallback.onLoginSuccess(userLoginResponse);
                }

                @Override
                public void fail(String reason) {
                    loginCallback.onLoginFailed(reason);
                }
            });

        }

        @Subscribe(event = 5)
        private void onLoginFailed(final String desc) {//登录失败
            // A failure is reported twice: first through sendLoginCallback with the description
            // prefixed by "msg:", then to loginCallback on the UI thread.
            sendLoginCallback("msg:" + desc);
            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.i(TAG, "aliuc login failed. message:" + desc);
                    loginCallback.onLoginFailed(desc);
                }
            });
        }

        // Runs when the payment screen closes. The inherited serverPayCallbackFlag works as a
        // one-shot marker: if it is set, it is cleared and no failure is reported; otherwise
        // payCallback.onFail is called with an empty message. The order fields are only logged.
        @Subscribe(event = 8)
        private void onPayUserExit(final OrderInfo cpOrderInfo) {
            if (cpOrderInfo != null) {
                StringBuilder orderInfo = new StringBuilder();
                orderInfo.append(String.format("'orderId':'%s'",
                        cpOrderInfo.getOrderId()));
                orderInfo.append(String.format("'orderAmount':'%s'",
                        cpOrderInfo.getOrderAmount()));
                orderInfo.append(String.format("'payWay':'%s'",
                        cpOrderInfo.getPayWay()));
                orderInfo.append(String.format("'payWayName':'%s'",
                        cpOrderInfo.getPayWayName()));
                Log.e(TAG, "支付界面关闭: callback orderInfo = "
                        + orderInfo);
            }
            if(serverPayCallbackFlag){
                serverPayCallbackFlag = false;
            }else{
                payCallback.onFail("");
            }
        }

        // Order creation success is only logged. This handler invokes no callback, so payCallback
        // hears nothing from this event.
        @Subscribe(event = 7)
        private void onPaySucc(final OrderInfo cpOrderInfo) {
            if (cpOrderInfo != null) {
                StringBuilder orderInfo = new StringBuilder();
                orderInfo.append(String.format("'orderId':'%s'",
                        cpOrderInfo.getOrderId()));
                orderInfo.append(String.format("'orderAmount':'%s'",
                        cpOrderInfo.getOrderAmount()));
                orderInfo.append(String.format("'payWay':'%s'",
                        cpOrderInfo.getPayWay()));
                orderInfo.append(String.format("'payWayName':'%s'",
                        cpOrderInfo.getPayWayName()));
                Log.e(TAG, "支付下单成功: callback orderInfo = "
                        + orderInfo);
            }
        }

        // Forwards the SDK logout with an empty message; when loginCallback is null the event is
        // dropped.
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            if(loginCallback!=null){
                loginCallback.onLogout("");
            }
        }

        // Logout failure is received and ignored, leaving userLoginResponse and loginCallback
        // unchanged.
        @Subscribe(event = 14)
        private void onLogoutFailed() { //注销失败

        }

        // Handles an account switch. The cached login is dropped and a logout is reported at once,
        // then the new sid is validated as in a normal login. The result goes back to the SDK
        // through switchAccountCallback: the channel uid as account_id on success, an empty
        // account_id on failure. Both SDK exceptions are caught and only printed.
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(final String sid) {
            // Clearing the cached login first means any login call made during the switch goes to
            // the SDK instead of returning the old user.
            userLoginResponse = null;
            if(loginCallback!=null){
                loginCallback.onLogout("");
            }
            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    sendLoginCallback("success");
                    sessionId = sid;
                    validateSid(getCurrentContext(), new ILoginResponse() {
                        @Override
                        public void success(UserLoginResponse userLoginResponse) {
                            loginCallback.onLoginSuccess(userLoginResponse);
                            LogUtil.i( "sdk switch succ!");
                            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        SDKParams param = new SDKParams();
                                        param.put("success", true);
                                        param.put("sid", sid);
                                        // Reads the response passed to this callback, which
                                        // shadows the userLoginResponse field cleared above.
                                        param.put("account_id", userLoginResponse.getChannelUid());
                                        UCGameSdk.defaultSdk().switchAccountCallback((Activity) getCurrentContext(), param);
                                    } catch (AliLackActivityException e) {
                                        e.printStackTrace();
                                    } catch (AliNotInitException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                        @Override
                        public void fail(String reason) {
                            loginCallback.onLoginFailed(reason);
                            LogUtil.i( "sdk switch failed!");
                            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        SDKParams param = new SDKParams();
                                        param.put("success", false);
                                        param.put("sid", sid);
                                        param.put("account_id", "");
                                        UCGameSdk.defaultSdk().switchAccountCallback((Activity) getCurrentContext(), param);
                                    } catch (AliLackActivityException e) {
                                        e.printStackTrace();
                                    } catch (AliNotInitException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            });

        }

        // Only the exit-success event reaches exitCallback. The cancel handler below calls
        // nothing, so the game keeps running without any notification.
        @Subscribe(event = 15)
        private void onExitSucc() {//用户选择退出
            if(exitCallback != null){
                exitCallback.onExitSuccess("");
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {//用户点击取消继续游戏
        }
    };

    /**
     * Channel settings parsed from the package's extend-info JSON. ucSdkInit and setUserExtData0
     * read it, so the JSON must parse to a non-null object.
     */
    private  UCChannelInfo ucChannelInfo;

    public UCChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        // The extend-info string is expected to be JSON whose fields map onto UCChannelInfo: cpId,
        // gameId, landscape, debug and openSendUserExtData.
        String extendInfo = buildPackageInfo.getChannelInfo().getExtendInfo();
        ucChannelInfo = JSON.parseObject(extendInfo,UCChannelInfo.class);
    }

    /**
     * Must receive the launch Activity, because it reads that activity's intent and may finish it;
     * the cast fails for any other Context.
     */
    @Override
    public void applicationInit(Context context) {
        LogUtil.i("channel version: 9.7.5.1-7.7.1.0");
        Activity currentActivity = (Activity) context;
        pullupInfo = currentActivity.getIntent().getDataString();
        // A brought-to-front intent finishes the activity and returns before the receiver is
        // registered or the SDK initialised. This is why mRepeatCreate also makes onDestroy skip
        // unregistering.
        if((currentActivity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {//通过这种手段，重复启动时，提前结束启动
            Log.i(TAG,"onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            currentActivity.finish();
            return;
        }else {
            // Falls back to the "data" extra only when the intent's data string is null or empty.
            if (Strings.isNullOrEmpty(pullupInfo)) {
                //实际对接的时候务必保存“拉起码”，以便于快速定位问题
                pullupInfo = currentActivity.getIntent().getStringExtra("data");
            }
        }


        useComplexServerPayCallback();

        // Registering before ucSdkInit ensures the init success or failure event has a receiver
        // when it fires.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);//注册UC事件接收器

        ucSdkInit(context);
        // Set even when ucSdkInit reported a failure, so onResume can retry while isInit() is
        // still false.
        isInvokeInit = true;
    }

    /**
     * This hook and the ones below call the base class first and add only a log line for a
     * repeated launch.
     */
    @Override
    public void onStart(Context context) {
        super.onStart(context);
        if(mRepeatCreate){
            Log.i(TAG,"onStart is repeat activity!");
        }

    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        if (mRepeatCreate)
            Log.i(TAG,"onRestart is repeat activity!");
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        if (mRepeatCreate)
            Log.i(TAG,"onStop is repeat activity!");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mRepeatCreate){
            Log.i(TAG,"onNewIntent is repeat activity!");
        }
    };

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);

        if(mRepeatCreate){
            Log.i(TAG,"onActivityResult is repeat activity!");
        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Retries only when applicationInit has requested initialisation and the inherited
        // isInit() still reports false. The receiver is registered again before each retry.
        if(isInvokeInit && (!isInit())){
            UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);//注册UC事件接收器
            ucSdkInit(context);
        }
        if (mRepeatCreate)
            Log.i("onResume","onResume is repeat activity!");
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        if (mRepeatCreate)
            Log.i(TAG,"onPause is repeat activity!");
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);

        // A repeated launch never registered the receiver, so it returns before unregistering.
        if( mRepeatCreate ) {
            Log.i(TAG, "onDestroy is repeat activity!");
            return;
        }

        // 释放SDKEventReceiver
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);//解除UC事件接收器

    }

    /**
     * Builds the SDK init parameters from ucChannelInfo and pullupInfo. cpId is set only when
     * present, the server id is fixed at 0, pay history is on and in-SDK user change is off. Only
     * AliLackActivityException is caught here and turned into initCallback.onInitFail; otherwise
     * the outcome arrives later through eventReceiver.
     */
    private void ucSdkInit(final Context context) {
        ParamInfo gameParamInfo = new ParamInfo();
        if(ucChannelInfo.getCpId()!= null){
            gameParamInfo.setCpId(ucChannelInfo.getCpId());
        }
        gameParamInfo.setGameId(ucChannelInfo.getGameId());
        gameParamInfo.setServerId(0);
        gameParamInfo.setOrientation(ucChannelInfo.getLandscape()? UCOrientation.LANDSCAPE: UCOrientation.PORTRAIT);
        gameParamInfo.setEnablePayHistory(true);
        gameParamInfo.setEnableUserChange(false);
        SDKParams sdkParams = new SDKParams();
        // The SDK log level is always DEBUG; only debugMode follows the channel settings.
        sdkParams.put("logLevel", UCLogLevel.DEBUG);//Sdk log等级配置
        sdkParams.put("debugMode", ucChannelInfo.isDebug());
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info", pullupInfo);// 拉起码
        LogUtil.d(TAG, "ucSdkInit 1");
        try {
            UCGameSdk.defaultSdk().initSdk((Activity) context, sdkParams);
            LogUtil.d(TAG, "ucSdkInit 2");
        } catch (AliLackActivityException e) {
            Log.i(TAG, "aliuc init failed. message:" + e.getMessage());
            LogUtil.d(TAG, "ucSdkInit e");
            initCallback.onInitFail("aliuc init failed.");
        }
        LogUtil.d(TAG, "ucSdkInit 3");
    }

    /**
     * Reports the invocation through sendInvokeChannelLogin. If a cached userLoginResponse exists,
     * it is returned at once; otherwise the SDK login opens and its result arrives through the
     * event receiver. Any exception from that SDK call becomes onLoginFailed with the exception's
     * message.
     */
    @Override
    public void login(Context context, Object data) {
        this.sendInvokeChannelLogin();
        if(userLoginResponse != null){
            loginCallback.onLoginSuccess(userLoginResponse);
        }else{
            try{
                UCGameSdk.defaultSdk().login((Activity) context, null);
            }catch(Exception e){
                Log.e(TAG, "aliuc login failed", e);
                loginCallback.onLoginFailed(e.getMessage());
            }
        }


    }

    /**
     * Requires a prior login, because the channel uid is read from userLoginResponse. Step one
     * sends the game's callback info to the charge server under a fresh order id. Only a reply
     * with code 1 and body "ok" continues to step two, which fetches a sign with up to three
     * retries. A non-empty sign opens UC payment; every other outcome calls payCallback.onFail.
     */
    @Override
    public void pay(final Context context, PayParams payParams, PayCallback payCallback) {
        // "uc" plus a random UUID; this one id serves as both cpOrderId and callbackInfo in every
        // later request.
        final String orderId = "uc"+ UUID.randomUUID().toString();
        String callbackInfo = getCallBackInfo(payParams.getCallbackInfo());
        String url = buildPackageInfo.getChargeOpenApiUrl()+"/saveCallbackInfo.hl?id="+orderId+"&callbackInfo="+callbackInfo;
        // The amount is in cents: 600 becomes 600 / 100.0 = 6.0, formatted as "6.00".
        final String ucAmount =  String.format("%.2f", payParams.getAmount() / 100.0);
        final String uid = userLoginResponse.getChannelUid();
        Log.d(TAG,"uiduid:"+uid);
        HttpTask httpTask = new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                if (code == 1 && "ok".equals(msg)){
                    HttpTask signTask = new HttpTask((Activity) context, new AsyncHttpResponse() {
                        @Override
                        public void getMsg(int code, String msg) {
                            if(!Strings.isNullOrEmpty(msg)) {
                                SDKParams sdkParams = new SDKParams();
                                sdkParams.put("amount", ucAmount);
                                sdkParams.put("cpOrderId", orderId);
                                sdkParams.put("accountId", uid);
                                // The SDK receives the order id as callbackInfo; the game's own
                                // callback info was sent only in the first request, under that id.
                                sdkParams.put("callbackInfo", orderId);
                                sdkParams.put("notifyUrl", buildPackageInfo.getNotifyUrl());
                                sdkParams.put("signType", "MD5"); //固定值
                                sdkParams.put("sign", msg);
                                try {
                                    UCGameSdk.defaultSdk().pay((Activity) context, sdkParams);
                                } catch (Exception e) {
                                    UCChannelInterfaceImpl.this.payCallback.onFail("pay failed");
                                }
                            }else{
                                UCChannelInterfaceImpl.this.payCallback.onFail("pay failed");
                            }
                        }
                    });

                    // The sign request carries the same amount, order id, uid and notify URL that
                    // are then passed to the SDK, with the order id again as callbackInfo.
                    signTask.setUrl(getUrl(ucAmount, orderId, uid, orderId, buildPackageInfo.getNotifyUrl())).setRetryTimes(3).execute();
                }else{
                    Toast.makeText(context , "网络错误，请重试！", Toast.LENGTH_LONG).show();
                    UCChannelInterfaceImpl.this.payCallback.onFail("pay failed");
                }
            }
        });
        httpTask.setUrl(url).execute();


    }

    /**
     * Builds the sign request by plain concatenation, appending the values as given and adding the
     * channel id from the package info.
     */
    private String getUrl(String amount, String cpOrderId,String accountId, String callbackInfo,String notifyUrl) {
        String url = buildPackageInfo.getChargeOpenApiUrl()+"/getsign_uc.hl?"+
                "amount="+amount+
                "&cpOrderId="+cpOrderId+
                "&accountId="+accountId+
                "&callbackInfo="+callbackInfo+
                "&channelId="+buildPackageInfo.getChannelInfo().getId()+
                "&notifyUrl="+notifyUrl;
        return  url;
    }

    /**
     * The cached user is cleared only if the SDK logout call does not throw. Exceptions are
     * swallowed, and the logout callback itself comes from the SDK event.
     */
    @Override
    public void logout(Context context, Object data) {
        try {
            UCGameSdk.defaultSdk().logout((Activity) context, null);
            userLoginResponse = null;
        } catch (Exception e) {

        }
    }

    /**
     * Stores the callback before opening the SDK exit flow so the exit-success event can reach it.
     * If the SDK call throws, the exception is ignored and no callback fires.
     */
    @Override
    public void exit(Context context, Object data, ExitCallback exitCallback) {
        this.exitCallback = exitCallback;
        try {
            UCGameSdk.defaultSdk().exit((Activity) context, null);
        } catch (Exception e) {
        }
    }

    /**
     * Role reporting is skipped only when openSendUserExtData is explicitly false; null counts as
     * enabled. The role creation time is looked up asynchronously and, on success, passed on as a
     * decimal string. Lookup failures are only logged.
     */
    @Override
    protected void setUserExtData0(final Context context, final Map<String, String> map) {
        if(ucChannelInfo.getOpenSendUserExtData()!=null && ! ucChannelInfo.getOpenSendUserExtData()){
            LogUtil.d("客户端报送已关闭");
        }else {
            GameInfoUtil.getCreateRoleTime(context, buildPackageInfo, userLoginResponse, map, new GameInfoUtil.CreateRoleTimeCallback() {
                @Override
                public void onSuccess(long roleCTime) {
                    setUserExtData_Real(context, map, roleCTime + "");
                }

                @Override
                public void onFail(String message) {
                    LogUtil.d(message);
                }
            });
        }
    }

    /**
     * Submits role data only for ACTION "1" or "2"; any other action does nothing. ROLE_LEVEL and
     * the creation time are parsed as long, so a missing or non-numeric level throws. That
     * exception is caught with the rest, the data goes unsent and only an error is logged.
     */
    private void setUserExtData_Real(final Context context, final Map<String, String> map, String roleCTime ) {

        try {
            String action = map.get("ACTION");
            if("2".equals(action) || "1".equals(action)) {

                SDKParams sdkParams = new SDKParams();

                sdkParams.put("roleId", map.get("ROLE_ID"));
                sdkParams.put("roleName", map.get("ROLE_NAME"));
                sdkParams.put("roleLevel", Long.parseLong(map.get("ROLE_LEVEL")));
                sdkParams.put("roleCTime", Long.parseLong(roleCTime));
                sdkParams.put("zoneId", map.get("ZONE_ID"));
                sdkParams.put("zoneName", map.get("ZONE_NAME"));

                UCGameSdk.defaultSdk().submitRoleData((Activity) context, sdkParams);
                Log.i(TAG, "action=" + action +", SDKParams=" + sdkParams.toString());

            }
        } catch (Exception e) {
            Log.e(TAG,"aliuc setUserExtData error. message:" + e.getMessage());
        }
    }

    /**
     * The activity and isAuth are not used; the callback runs synchronously before this method
     * returns.
     */
    @Override
    public void getRealNameAuth(Activity mActivity, RealNameAuthCallBack callBack, boolean isAuth) {
        //统一传递默认实名认证成功状态
        callBack.onSuccess(true,19,null);
    }
}
