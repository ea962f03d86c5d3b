/*
 * Gives the current time as text, in whole seconds (integer division truncates) or in
 * milliseconds; the two millisecond methods are identical.
 */
package com.dorvolin.sdk.util;

public class TimeUtil {
    public static String getTimestampSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getTimestampMillis() {
        return String.valueOf(System.currentTimeMillis());
    }
    public static String getTimestampMillisString() {
        return String.valueOf(System.currentTimeMillis());
    }
}
