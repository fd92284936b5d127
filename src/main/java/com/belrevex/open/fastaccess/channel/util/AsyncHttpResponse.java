/*
 * HttpTask calls this on the UI thread with its result.
 */
package com.belrevex.open.fastaccess.channel.util;

/**
 * Gets an HTTP answer: code 1 with the body when the server answered, another code and an empty msg when not.
 */
public interface AsyncHttpResponse {
    void getMsg(int code, String msg);
}
