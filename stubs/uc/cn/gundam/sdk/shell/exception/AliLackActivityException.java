// Stand-in for the UC game SDK, which is not served: see cn/uc/gamesdk/UCGameSdk.java.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
