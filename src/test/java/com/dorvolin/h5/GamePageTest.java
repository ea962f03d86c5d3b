/*
 * Drives the guest login from the app's MainActivity to the game page and checks which WebView
 * host opens. X5 is used when ready, the system WebView on a rooted device, and a timed fallback
 * to the system WebView when X5 is not ready. loginAsGuest prepares the stub server and
 * permissions, taps through the login dialogs, and waits for the login callback before returning
 * the activity's shadow.
 */
package com.dorvolin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.dorvolin.h5.activity.MainActivity;
import com.dorvolin.h5.activity.WebActivity;
import com.dorvolin.h5.activity.WebkitWebActivity;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.PermissionUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    /** 登录后（X5 已就绪）进入 X5 游戏页：加载游戏地址、注册 Android 桥、加载完隐藏封面；未绑手机时提示，点击进入绑定手机页 */
    @Test
    public void guestLoginOpensX5GamePage() {
        // The next started activity is the game page chosen after login, and its gameUrl extra is
        // reused below.
        Intent intent = loginAsGuest(true).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        String gameUrl = intent.getStringExtra("gameUrl");
        assertTrue(gameUrl, gameUrl.contains("/page/game?user_id="));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        X5WebView x5 = page.findViewById(ResourceIdUtil.getViewId(page, "x5_webview"));
        // Shadows exist for the platform WebView, so the one returned by getView is the one
        // inspected.
        WebView inner = (WebView) x5.getView();
        ShadowWebView web = shadowOf(inner);
        assertEquals(gameUrl, web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("Android"));
        assertTrue(inner.getSettings().getJavaScriptEnabled());

        View cover = page.findViewById(ResourceIdUtil.getViewId(page, "load_iv"));
        assertEquals(View.VISIBLE, cover.getVisibility());
        // ShadowWebView does not run page loads, so the finish callback is fired by hand to make
        // the cover hide.
        web.getWebViewClient().onPageFinished(inner, gameUrl);
        assertEquals(View.GONE, cover.getVisibility());

        // The latest dialog is the unbound-phone prompt. Its yes button leads to the SDK's own
        // MainActivity, named in full to tell it from the app's MainActivity.
        ShadowDialog.getLatestDialog().findViewById(ResourceIdUtil.getViewId(page, "ib_dialog_yes")).performClick();
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals(com.dorvolin.sdk.app.home_page.MainActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("boundPhone", bind.getStringExtra("startFragmentNo"));
    }

    /**
     * Makes DeviceInfoUtil.isRooted return "1" for the test that lists it. Its package must be
     * instrumented for the shadow to apply.
     */
    @Implements(DeviceInfoUtil.class)
    public static class RootedDevice {
        @Implementation
        public static String isRooted() {
            return "1";
        }
    }

    /** root 设备：直接使用系统 WebView 的游戏页 */
    @Test
    @Config(shadows = RootedDevice.class, instrumentedPackages = "com.dorvolin.sdk.util")
    public void rootedDeviceUsesSystemWebView() {
        Intent intent = loginAsGuest(true).getNextStartedActivity();
        assertEquals(WebkitWebActivity.class.getName(), intent.getComponent().getClassName());
        WebkitWebActivity page = Robolectric.buildActivity(WebkitWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(ResourceIdUtil.getViewId(page, "x5_webview"));
        assertEquals(intent.getStringExtra("gameUrl"), shadowOf(web).getLastLoadedUrl());
    }

    /** X5 未就绪：每秒重试，第三次改用系统 WebView */
    @Test
    public void x5NotReadyFallsBackToSystemWebView() {
        // Timeline: login is the first try and starts nothing, the second try 1 s later starts
        // nothing, and at 2 s the third try opens WebkitWebActivity.
        ShadowActivity main = loginAsGuest(false);
        assertNull(main.peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(WebkitWebActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
    }

    /** 从闪屏后的 MainActivity 起，在登录弹框里点“其他登录方式”→“游客登录” */
    private static ShadowActivity loginAsGuest(boolean x5Ready) {
        Application app = RuntimeEnvironment.getApplication();
        // Waits for the app's X5 init to report ready before forcing the flag to the value this
        // test needs.
        TestUtil.waitFor(() -> X5State.x5ViewInitFinished);
        X5State.x5ViewInitFinished = x5Ready;
        ApiServer.pointAppAt(app);
        // Granted before MainActivity starts, so no permission request interrupts the login flow.
        shadowOf(app).grantPermissions(PermissionUtil.STORAGE_AND_PHONE_PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the login dialog, then switches to the guest option; each tap first waits until
        // its view is shown.
        tap("iv_login");
        tap("min77_choose_login_guest_tv");
        tap("jryx"); // 游客账号图片上的“进入游戏”
        // 登录回调：背景换成 game_bg2
        View bg = main.findViewById(ResourceIdUtil.getViewId(app, "bg_iv"));
        int bg2 = ResourceIdUtil.getDrawableId(app, "game_bg2");
        // The background switching to game_bg2 marks that the login callback ran, so later
        // assertions do not race the login.
        TestUtil.waitFor(() -> shadowOf(bg.getBackground()).getCreatedFromResId() == bg2);
        final ShadowActivity shadow = shadowOf(main);
        return shadow;
    }

    /** 点击任一窗口（弹框、悬浮层）里正在显示的视图 */
    private static void tap(String idName) {
        int id = ResourceIdUtil.getViewId(RuntimeEnvironment.getApplication(), idName);
        // One-slot array so the lambda can store the match, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        TestUtil.waitFor(() -> {
            // Every window root is searched because dialogs and floating layers sit in their own
            // windows, outside the activity's view tree. The last shown match wins.
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                View v = root.findViewById(id);
                if (v != null && v.isShown()) found[0] = v;
            }
            return found[0] != null;
        });
        found[0].performClick();
    }
}
