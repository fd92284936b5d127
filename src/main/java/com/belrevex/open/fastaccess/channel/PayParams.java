/*
 * Holds one pay request from the game: the amount and the game's own order reference.
 */
package com.belrevex.open.fastaccess.channel;

public class PayParams {
    /** in cents */
    private int amount;
    /**
     * Sent with the payResult polls; PayTest expects 600 to reach the sign request as 6.00.
     */
    private String callbackInfo;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
