/*
 * Shows short toasts centered on screen, with either the given text or a string resource resolved
 * through ResourceIdUtil.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil
{

    /**
     * 获取字符串资源并弹出消息
     *
     */
    public static void showResourceToast(final Context context, final String resource)
    {

        int id = ResourceIdUtil.getStringId(context, resource);
        Toast toast = Toast.makeText(context,
                context.getResources().getString(id), Toast.LENGTH_SHORT);

        // CENTER gravity with zero offsets replaces the default bottom placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, final String message)
    {

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
