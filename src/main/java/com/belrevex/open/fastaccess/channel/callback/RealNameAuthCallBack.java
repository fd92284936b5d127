/*
 * Gets whether the user is real-name verified, their age and a message.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface RealNameAuthCallBack {
    void onSuccess(boolean isAuth, int age, String msg);
}
