/*
 * Carries the game's settings, which GameActivity reads from JSON; the setters let fastjson fill
 * the fields from keys of the same names. Channels, analytics, the heartbeat and crash reporting
 * all read their URLs and ids from the copy FastSdk.init stores.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The game's packaged settings, parsed with fastjson.
 */
public class BuildPackageInfo {
    /**
     * Sent as appId on validateSid, analytics, heartbeat and role-time requests.
     */
    private String appId;
    /**
     * Base URL for validateSid, analytics, heartbeat and role-time paths.
     */
    private String openApiUrl;
    /**
     * Base URL for the payResult polls.
     */
    private String chargeOpenApiUrl;
    /**
     * PayTest blanks this to make a pay end in "payFail pay failed".
     */
    private String notifyUrl;
    /**
     * Passed to CrashSightUtils.init.
     */
    private String crashReportAppId;
    /**
     * Its id goes to validateSid as channelId and, as a string, to crash reporting as the app
     * channel.
     */
    private ChannelInfo channelInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenApiUrl() {
        return openApiUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public String getChargeOpenApiUrl() {
        return chargeOpenApiUrl;
    }

    public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
        this.chargeOpenApiUrl = chargeOpenApiUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCrashReportAppId() {
        return crashReportAppId;
    }

    public void setCrashReportAppId(String crashReportAppId) {
        this.crashReportAppId = crashReportAppId;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public static class ChannelInfo {
        private int id;
        private String extendInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }
    }
}
