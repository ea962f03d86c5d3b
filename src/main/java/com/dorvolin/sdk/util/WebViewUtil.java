/*
 * Applies the same set of page settings to either a Tencent X5 WebView or a platform WebView
 * through two overloads, so pages behave alike on both engines.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;

/**
 * 游戏页面 WebView 的通用设置：开启 JS、DOM storage 等（WebViewClient 由页面自己设置）
 */
public class WebViewUtil {

    // X5 内核 WebView
    public static void setup(Activity activity, com.tencent.smtt.sdk.WebView webView) {
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        // Wide viewport plus overview mode makes the page use its viewport meta tag and open
        // zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        // Lets audio or video start on page load without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    // 系统 WebView
    public static void setup(Activity activity, android.webkit.WebView webView) {
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Keep this overload's settings in step with the X5 overload above.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
