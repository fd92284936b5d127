// Stand-in for the UC game SDK, which is not served: see cn/uc/gamesdk/UCGameSdk.java.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
