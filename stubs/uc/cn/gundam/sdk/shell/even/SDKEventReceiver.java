// Stand-in for the UC game SDK, which is not served: see cn/uc/gamesdk/UCGameSdk.java.
package cn.gundam.sdk.shell.even;

/** A receiver of the SDK's events: its @Subscribe methods are called. */
public interface SDKEventReceiver {
}
