package com.belrevex.open.fastaccess.channel.callback;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Reads the heartbeat response. Only commandType "6" triggers an action.
 */
public class HeartBeatCallback implements AsyncHttpResponse {

    @Override
	public void getMsg(int code, String msg) {
        int i = -1;
        LogUtil.d("sdkBeat msg:" + msg);
        try {
            if (JSON.isValidObject(msg)) {
                JSONObject jsonObject = JSON.parseObject(msg);
                if (jsonObject != null && jsonObject.containsKey("value")) {
                    JSONObject jsonMsg = jsonObject.getJSONObject("value");
                    if (jsonMsg.containsKey("commandType")) {
                        String commandType = jsonMsg.getString("commandType");
                        // data.message is read before the command is checked. A response without a
                        // "data" object throws here and is caught below, even for commands that
                        // need no data.
                        String data = jsonMsg.getJSONObject("data").getString("message");
                        // This switches on the hash first and then confirms with equals: "0" has
                        // hash 48 and maps to 0, "1" to 1, "2" to 2, and "6" (hash 54) to 3. Only
                        // 3 is acted on.
                        switch (commandType.hashCode()) {
                            case 48:
                                if (commandType.equals("0")) {
                                    i = 0;
                                    break;
                                }
                                break;
                            case 49:
                                if (commandType.equals("1")) {
                                    i = 1;
                                    break;
                                }
                                break;
                            case 50:
                                if (commandType.equals("2")) {
                                    i = 2;
                                    break;
                                }
                                break;
                            case 54:
                                if (commandType.equals("6")) {
                                    i = 3;
                                    break;
                                }
                                break;
                        }
                        switch (i) {
                            case 3:
                                Message msg2 = new Message();
                                msg2.what = 3;
                                msg2.obj = data;
                                // The handler is static and stays null until setContext runs.
                                // Until then this throws, and the catch only logs it.
                                LoginCallbackProxy.handler.sendMessage(msg2);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing field ends processing for this beat without retry.
            LogUtil.e("心跳请求异常", e);
        }
    }
}
