/*
 * The uid keys analytics, the heartbeat and role-time requests; fastjson fills both fields from
 * validateSid's answer.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The account the SDK's backend answers for a channel session.
 */
public class UserLoginResponse {
    private long uid;
    private String channelUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }
}
