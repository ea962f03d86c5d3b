/*
 * Subclass of the platform WebView with no added behaviour; its two constructors allow creation
 * from code or inflation from an XML layout.
 */
package com.dorvolin.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 游戏页面使用的系统 WebView（root 设备或 X5 未就绪时使用，设置见 WebViewUtil.setup）
 */
public class WebkitWebView extends WebView {

    public WebkitWebView(Context context) {
        super(context);
    }

    public WebkitWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
