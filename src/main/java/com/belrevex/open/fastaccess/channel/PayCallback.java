/*
 * Tells the game a pay's result, with a message from the channel or server.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
