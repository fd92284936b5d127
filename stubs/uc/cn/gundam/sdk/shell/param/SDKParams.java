// UC game SDK stand-in (not served); see UCGameSdk.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
