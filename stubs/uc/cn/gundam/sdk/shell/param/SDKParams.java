// Stand-in for the UC game SDK, which is not served: see cn/uc/gamesdk/UCGameSdk.java.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
