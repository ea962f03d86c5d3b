package com.dorvolin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorvolin.h5.activity.WebActivity;
import com.dorvolin.sdk.util.ResourceIdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    /** X5 游戏页：加载游戏地址、注册 Android 桥、页面加载完隐藏封面、未绑手机时提示，点“是”进入绑定手机页 */
    @Test
    public void x5GamePageLoadsGameUrl() throws Exception {
        String gameUrl = "http://127.0.0.1:1/game.html";
        Intent intent = new Intent().putExtra("gameUrl", gameUrl);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        X5WebView x5 = page.findViewById(ResourceIdUtil.getViewId(page, "x5_webview"));
        WebView inner = (WebView) x5.getView();
        ShadowWebView web = shadowOf(inner);
        assertEquals(gameUrl, web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("Android"));
        assert inner.getSettings().getJavaScriptEnabled();

        View cover = page.findViewById(ResourceIdUtil.getViewId(page, "load_iv"));
        assertEquals(View.VISIBLE, cover.getVisibility());
        web.getWebViewClient().onPageFinished(inner, gameUrl);
        assertEquals(View.GONE, cover.getVisibility());

        View yes = ShadowDialog.getLatestDialog().findViewById(ResourceIdUtil.getViewId(page, "ib_dialog_yes"));
        yes.performClick();
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals(com.dorvolin.sdk.app.home_page.MainActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("boundPhone", bind.getStringExtra("startFragmentNo"));
    }
}
