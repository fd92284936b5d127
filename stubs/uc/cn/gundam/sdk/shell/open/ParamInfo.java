// UC game SDK stand-in (not served); see UCGameSdk.
package cn.gundam.sdk.shell.open;

/** The game's settings for initSdk. */
public class ParamInfo {
    private int cpId;
    private int gameId;
    private int serverId;
    private UCOrientation orientation;
    private boolean enablePayHistory;
    private boolean enableUserChange;

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        this.enablePayHistory = enablePayHistory;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }
}
