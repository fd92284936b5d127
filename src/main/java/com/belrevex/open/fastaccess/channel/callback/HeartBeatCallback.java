/*
 * Handles heartbeat responses: when the JSON body holds value.commandType "6", the text at
 * value.data.message is posted as message 3 to LoginCallbackProxy's main-thread handler, which
 * shows it in a dialog offering to return to login or quit the game.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class HeartBeatCallback implements AsyncHttpResponse {

    @Override
	public void getMsg(int code, String msg) {
        LogUtil.d("sdkBeat msg:" + msg);
        try {
            if (JSON.isValidObject(msg)) {
                JSONObject jsonObject = JSON.parseObject(msg);
                if (jsonObject != null && jsonObject.containsKey("value")) {
                    JSONObject jsonMsg = jsonObject.getJSONObject("value");
                    if (jsonMsg.containsKey("commandType")) {
                        String commandType = jsonMsg.getString("commandType");
                        // A missing data object throws here and is logged by the catch below; a
                        // missing message gives null, which the handler shows as empty text.
                        String data = jsonMsg.getJSONObject("data").getString("message");
                        if ("6".equals(commandType)) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = data;
                            // If LoginCallbackProxy.setContext has not yet created the handler,
                            // this throws and the catch logs it.
                            LoginCallbackProxy.handler.sendMessage(message);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("心跳请求异常", e);
        }
    }
}
