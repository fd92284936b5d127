/*
 * Holds small string helpers: a null-or-empty test and query-string encoding.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Strings {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** the value, ready for a query string; null gives "" */
    public static String urlEncode(String value) {
        // Uses form encoding in UTF-8, so a space becomes "+" and "&" becomes %26.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
