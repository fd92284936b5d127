/*
 * Sends profile values and named events to the backend as GET queries. Each request adds appId and
 * the signed-in uid, and its answer is only logged. It reads the settings through FastSdk, so
 * FastSdk.init must have run first.
 */
package com.belrevex.open.fastaccess.channel.analy;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.HashMap;

/**
 * Sends user profiles and events to the backend's analytics.
 */
public class AnalyseSysUtil {
    /**
     * One shared instance; it holds no state of its own.
     */
    private static final AnalyseSysUtil instance = new AnalyseSysUtil();

    public static AnalyseSysUtil getInstance() {
        return instance;
    }

    public void setUserProfile(Context context, String key, String value) {
        send(context, "/profile.hl?key=" + Strings.urlEncode(key) + "&value=" + Strings.urlEncode(value));
    }

    public void track(Context context, String event, HashMap<String, Object> properties) {
        // The properties map is sent as JSON text; an empty map goes out as "{}", encoded as
        // %7B%7D.
        send(context, "/track.hl?event=" + Strings.urlEncode(event) + "&properties=" + Strings.urlEncode(JSON.toJSONString(properties)));
    }

    /**
     * The path already holds the "?", so appId and uid are appended with "&". The uid is empty
     * before userLoginResponse is set, and the context must be an Activity.
     */
    private void send(Context context, final String path) {
        BuildPackageInfo buildPackageInfo = FastSdk.getBuildPackageInfo();
        String uid = AbstractChannelInterfaceImpl.userLoginResponse == null ? ""
                : String.valueOf(AbstractChannelInterfaceImpl.userLoginResponse.getUid());
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                LogUtil.d("analyse " + path + " -> " + msg);
            }
        }).setUrl(buildPackageInfo.getOpenApiUrl() + path + "&appId=" + buildPackageInfo.getAppId() + "&uid=" + uid).execute();
    }
}
