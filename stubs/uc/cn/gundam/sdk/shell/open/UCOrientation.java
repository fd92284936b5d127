// UC game SDK stand-in (not served); see UCGameSdk.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
