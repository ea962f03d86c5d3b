/*
 * Reports whether the activity's current configuration is landscape; portrait and any other
 * orientation value, such as undefined, give false.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * 此类的作用: 系统相关
 */

public class DeviceUtil {
    /**
     * 方向
     * @param activity
     * @return
     */
    public static boolean isLandscape(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }

        return false;
    }
}
