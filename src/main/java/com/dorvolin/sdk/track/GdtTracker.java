/*
 * Static hooks for init, resume and registration; each one writes a single debug line through
 * LogUtil and keeps no state.
 */
package com.dorvolin.sdk.track;

import android.content.Context;

import com.dorvolin.sdk.util.LogUtil;

/**
 * 广点通（腾讯 GDT）行为上报。
 * 应用中没有接入 GDT 的 SDK，这里只记录日志，不向外上报。
 */
public class GdtTracker {

    public static void init(Context context) {
        LogUtil.logDebug("GdtTracker init");
    }

    public static void onResume() {
        LogUtil.logDebug("GdtTracker onResume");
    }

    // 注册成功上报
    public static void reportRegister() {
        LogUtil.logDebug("GdtTracker register");
    }
}
