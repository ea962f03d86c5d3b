/*
 * Shows the post-login notice list in a WebView and, when the activity is destroyed, fires
 * whichever static callbacks are set at that moment. Back walks the page history before closing
 * the screen.
 */
package com.dorvolin.sdk.app.home_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.sdk.callback.DoneCallback;
import com.dorvolin.sdk.util.H5UrlBuilder;
import com.dorvolin.sdk.util.ResourceIdUtil;

/**
 * 游戏公告列表界面
 */
public class GameNoticeWebviewActivity extends Activity {

    //悬浮图标栏的回调
    private static DoneCallback backCallback;
    //账号悬浮窗的回调
    private static DoneCallback closeCallback;

    private WebView webView;

    /**
     * The static reference outlives each activity instance and is never cleared here, so it fires
     * again on every later destruction until it is replaced or set to null.
     */
    public static void setBackCallback(DoneCallback callback) {
        backCallback = callback;
    }

    public static void setCloseCallback(DoneCallback callback) {
        closeCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(ResourceIdUtil.getLayoutId(this, "min77_game_notice_webview"));
        webView = (WebView) findViewById(ResourceIdUtil.getViewId(this, "game_notice_wv"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(H5UrlBuilder.getInstance().getLoginAfterNoticeListUrl(this));
    }

    @Override
    public void onBackPressed() {
        // Without this check, Back would close the screen even while a linked detail page is open.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开公告界面，刷新小红点
        if (backCallback != null) {
            backCallback.onDone();
        }
        if (closeCallback != null) {
            closeCallback.onDone();
        }
    }
}
