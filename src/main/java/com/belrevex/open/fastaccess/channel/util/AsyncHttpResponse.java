package com.belrevex.open.fastaccess.channel.util;

/**
 * Gets an HTTP answer: goalId 1 with the body when the server answered, another goalId and an empty msg when not.
 */
public interface AsyncHttpResponse {
    void getMsg(int goalId, String msg);
}
