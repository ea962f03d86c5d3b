/*
 * Builds the window layout parameters for a translucent floating view at a given size and
 * position, keeping the result in a field that subclasses can read.
 */
package com.dorvolin.sdk.floatmenu;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.dorvolin.sdk.util.ScreenUtil;

public class FloatWindowBase {
    private int margin;

    protected WindowManager.LayoutParams layoutParams;

    public WindowManager.LayoutParams createLayoutParams(Activity activity, int viewWidth, int viewHeight, int x, int y, int gravityMode) {
        margin = ScreenUtil.dpToPx(activity.getApplicationContext(), 25);
        // Each call replaces the shared layoutParams field, so subclasses see only the latest
        // parameters.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Only mode 0 makes the window non-focusable, so keys and the soft keyboard stay with the
        // window beneath; any other mode leaves flags at zero.
        if (gravityMode == 0) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }


        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = x;
        layoutParams.y = y;
        return layoutParams;
    }
}
