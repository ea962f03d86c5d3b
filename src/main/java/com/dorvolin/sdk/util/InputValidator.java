/*
 * Static string checks: length 6–16, 6–15 ASCII letters or digits, and 11 digits starting with 1;
 * the two regex checks throw on null.
 */
package com.dorvolin.sdk.util;

import android.text.TextUtils;

public class InputValidator {
    public static boolean isValidLength(String text) {
        return !TextUtils.isEmpty(text) && text.length() >= 6 && text.length() <= 16;
    }

    public static boolean isAlphanumeric(String text) {
        return text.matches("^[0-9A-Za-z]{6,15}$");
    }

    public static boolean isPhoneNumber(String text) {
        return text.matches("[1][0-9]{10}");
    }
}
