/*
 * Asks the backend for a role's creation time. The settings, uid and role map form a GET query,
 * and the callback receives a parsed createTime or a failure message, on the UI thread through
 * HttpTask.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.Map;

public class GameInfoUtil {

    public interface CreateRoleTimeCallback {
        /** the role's creation time, in seconds */
        void onSuccess(long roleCTime);

        void onFail(String message);
    }

    /**
     * Asks the backend when the role in the map (ROLE_ID, ZONE_ID) was created.
     */
    public static void getCreateRoleTime(Context context, BuildPackageInfo buildPackageInfo,
                                         UserLoginResponse userLoginResponse, Map<String, String> map,
                                         final CreateRoleTimeCallback callback) {
        // A missing ROLE_ID or ZONE_ID key is sent as an empty value, because urlEncode turns null
        // into "".
        String url = buildPackageInfo.getOpenApiUrl() + "/getCreateRoleTime.hl?appId=" + buildPackageInfo.getAppId()
                + "&uid=" + userLoginResponse.getUid()
                + "&roleId=" + Strings.urlEncode(map.get("ROLE_ID"))
                + "&zoneId=" + Strings.urlEncode(map.get("ZONE_ID"));
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                JSONObject answer = JSON.isValidObject(msg) ? JSON.parseObject(msg) : null;
                // Success needs a JSON object with createTime; getLongValue reads it as seconds.
                if (answer != null && answer.containsKey("createTime")) {
                    callback.onSuccess(answer.getLongValue("createTime"));
                } else {
                    // With no JSON, the raw msg is shown, which is empty after a failed request.
                    // With JSON but no createTime, the error value is shown, or "null" when
                    // absent.
                    callback.onFail("getCreateRoleTime failed: " + (answer == null ? msg : answer.getString("error")));
                }
            }
        }).setUrl(url).execute();
    }
}
