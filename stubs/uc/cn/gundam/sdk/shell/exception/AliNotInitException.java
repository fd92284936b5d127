// Stand-in for the UC game SDK, which is not served: see cn/uc/gamesdk/UCGameSdk.java.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
