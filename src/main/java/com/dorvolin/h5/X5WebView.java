/*
 * Same shape as the system variant but extends the Tencent X5 WebView; both constructors only pass
 * through to the parent.
 */
package com.dorvolin.h5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 游戏页面使用的 X5 内核 WebView（设置见 WebViewUtil.setup）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
