/*
 * Wraps PermissionUtil.checkPermission for write-storage and phone-state, and adds a check that
 * only tests whether a permission name is non-empty.
 */
package com.dorvolin.sdk.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

public class LightPermissionUtil {

    public static boolean isNonEmpty(Context context, String perm) {
        // Only the emptiness of the name decides the result; nothing is asked of the system.
        return !TextUtils.isEmpty(perm);
    }

    public static boolean hasStoragePermission(Context context) {
        return PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    }
}
