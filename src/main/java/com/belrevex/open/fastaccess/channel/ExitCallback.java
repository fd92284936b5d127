/*
 * Tells the game that exit finished, with a message.
 */
package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {
    void onExitSuccess(String msg);
}
