/*
 * Shows one web page chosen by a boolean intent extra: true loads the exit-screen game list, and
 * false or a missing extra loads the gift page.
 */
package com.dorvolin.sdk.app.home_page;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.sdk.util.H5UrlBuilder;
import com.dorvolin.sdk.util.ResourceIdUtil;

/**
 * 退出弹框的礼包页、推荐游戏页
 */
public class ExitGameActivity extends Activity {
    //true：推荐游戏，false：礼包
    public static final String recommendGameExtra = "recommendGameExtra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdUtil.getLayoutId(this, "min77_activity_exit"));
        // The layout and view ids are looked up by name at runtime, so the layout must contain a
        // view named "wv".
        WebView webView = (WebView) findViewById(ResourceIdUtil.getViewId(this, "wv"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra(recommendGameExtra, false)) {
            webView.loadUrl(H5UrlBuilder.getInstance().getExitShowGameUrl(this));
        } else {
            webView.loadUrl(H5UrlBuilder.getInstance().getGiftUrl(this));
        }
    }
}
