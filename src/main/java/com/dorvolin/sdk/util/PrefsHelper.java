/*
 * Reads and writes string values in one private SharedPreferences file shared by both static
 * methods; a missing key reads back as an empty string.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

/**
 * SDK 私有 SharedPreferences 的读写
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "min77_prefs";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously, so a later read sees the value at once, but it blocks the
        // calling thread.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
