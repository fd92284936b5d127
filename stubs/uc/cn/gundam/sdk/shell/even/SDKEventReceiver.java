// UC game SDK stand-in (not served); see UCGameSdk.
package cn.gundam.sdk.shell.even;

public interface SDKEventReceiver {
}
