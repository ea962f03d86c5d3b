/*
 * Reports a named event to TCAgent and then writes the same name to the debug log.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;

import com.tendcloud.tenddata.TCAgent;

public class EventTracker
{
    public static void trackEvent(Activity context, String event)
    {
        TCAgent.onEvent(context, event);
        LogUtil.debug(event);
    }
}
