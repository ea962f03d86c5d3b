/*
 * Tests the SDK home screen, which is the SDK's own MainActivity, opened on a chosen tab through
 * the startFragmentNo extra. Each test first logs in through the inherited loginAs, then reads
 * which signed page the visible tab's WebView loaded. shownWeb finds that WebView, and page checks
 * the token and sign and returns the path name. Other tests cover the back key, the bind-phone
 * flow, outside links, bridge calls from other threads, web history and recreation.
 */
package com.dorvolin.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.home_page.MainActivity;
import com.dorvolin.sdk.callback.ProgressCallback;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.floatmenu.FloatTestBase;
import com.dorvolin.sdk.util.ResourceIdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK 主界面的标签页、返回键、绑定手机页和 isBound */
public class HomePageTest extends FloatTestBase {
    /**
     * Holds the last callback outcome as text, so one assertEquals checks both which callback ran
     * and its argument.
     */
    private String result = "";
    private final ResultCallback callback = new ResultCallback() {
        public void onError(String msg) { result = "error:" + msg; }
        public void onComplete() { result = "complete"; }
    };
    /**
     * isBound reports through this callback: onStart means no phone is bound, and onFail carries
     * the bound phone.
     */
    private final ProgressCallback bound = new ProgressCallback() {
        public void onStart() { result = "unbound"; }
        public void onFail(String phone) { result = "bound:" + phone; }
    };

    /** 当前显示的标签页里的 WebView */
    private WebView shownWeb(Activity home) {
        ViewGroup content = home.findViewById(ResourceIdUtil.getViewId(home, "content_layout"));
        // Scans from the last child down so the topmost visible tab wins, and returns null when no
        // child is visible.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i).findViewById(ResourceIdUtil.getViewId(home, "webView"));
            }
        }
        return null;
    }

    private String page(Activity home) {
        String url = shadowOf(shownWeb(home)).getLastLoadedUrl();
        // Example: ".../page/bbs?token=T&...&sign=S" passes the check and yields "bbs", since 6 is
        // the length of "/page/".
        assertTrue(url, url.contains("token=" + SDKConstants.TOKEN + "&") && url.contains("&sign="));
        return url.substring(url.indexOf("/page/") + 6, url.indexOf('?'));
    }

    private MainActivity open(String tab) {
        // As the tests show, "1" opens bbs, "2" gift, "3" service, and "changeBoundPhone" the
        // account page.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(activity, MainActivity.class).putExtra("startFragmentNo", tab)).setup().get();
    }

    private void tab(Activity home, String name) {
        home.findViewById(ResourceIdUtil.getViewId(home, name)).performClick();
        // Idles so anything the click posted has run before the next check.
        idle();
    }

    @Test
    public void tabsSwitchEachOnItsSignedPageAndBackPressedTwiceCloses() {
        loginAs("home01", "pass201");
        MainActivity home = open("3");
        assertEquals("service", page(home));
        tab(home, "block_layout_view");
        assertEquals("bbs", page(home));
        tab(home, "account_layout_view");
        assertEquals("account", page(home));
        // The account page carries vippinfo=0 here, 1 when opened as changeBoundPhone and 2 when
        // opened from boundPhone.
        assertTrue(shadowOf(shownWeb(home)).getLastLoadedUrl().endsWith("vippinfo=0"));
        tab(home, "gift_bag_layout_view");
        assertEquals("gift", page(home));

        // The first back shows the hint and keeps the screen; the second back closes it.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertEquals("gift", page(open("2")));
        assertTrue(shadowOf(shownWeb(open("changeBoundPhone"))).getLastLoadedUrl().endsWith("vippinfo=1"));
    }

    @Test
    public void boundPhoneOpensTheBindPageWhichSavesThePhoneAndReportsToTheGame() {
        loginAs("home02", "pass202");
        // Before binding, isBound answers through onStart.
        SYSSWLSDK.getInstance().isBound(activity, bound);
        assertEquals("unbound", result);
        SYSSWLSDK.getInstance().boundPhone(activity, callback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Opened from boundPhone, the screen hides the linearLayout view and shows only the
        // account page.
        assertEquals(View.GONE, home.findViewById(ResourceIdUtil.getViewId(home, "linearLayout")).getVisibility());
        assertEquals("account", page(home));
        assertTrue(shadowOf(shownWeb(home)).getLastLoadedUrl().endsWith("vippinfo=2"));

        // The page's bridge is called by reflection in place of JavaScript. An error reports
        // "绑定失败" through onError, while a success with a phone completes, closes the screen and
        // makes isBound report that phone.
        Object bridge = shadowOf(shownWeb(home)).getJavascriptInterface("bridge");
        ReflectionHelpers.callInstanceMethod(bridge, "boundPhoneError");
        assertEquals("error:绑定失败", result);
        ReflectionHelpers.callInstanceMethod(bridge, "boundPhoneSuccess",
                ReflectionHelpers.ClassParameter.from(String.class, "13900007002"));
        assertEquals("complete", result);
        assertTrue(home.isFinishing());
        SYSSWLSDK.getInstance().isBound(activity, bound);
        assertEquals("bound:13900007002", result);
    }

    /** 页面里的外站链接交给系统浏览器，本站链接仍在原页面加载（社区、账号、礼包、客服） */
    @Test
    public void outsideLinksOpenInTheBrowserOwnLinksLoadInPlace() {
        loginAs("home03", "pass203");
        MainActivity home = open("1");
        for (String name : new String[]{"block_layout_view", "account_layout_view", "gift_bag_layout_view", "customer_feed_layout_view"}) {
            tab(home, name);
            WebView web = shownWeb(home);
            String own = shadowOf(web).getLastLoadedUrl();
            String next = own.substring(0, own.indexOf("/page/")) + "/page/next";
            // An outside link must start an ACTION_VIEW intent and leave the page's URL unchanged,
            // while an own link loads in place and starts nothing.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/x");
            Intent browser = shadowOf(home).getNextStartedActivity();
            assertEquals(name, Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.example.org/x", browser.getDataString());
            assertEquals(own, shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
            assertEquals(next, shadowOf(web).getLastLoadedUrl());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    /** 页面调用 doBack 在桥的后台线程上：提示在主线程显示，不崩溃（社区、账号、礼包） */
    @Test
    public void pageBackCallFromTheBridgeThreadShowsTheHint() throws Exception {
        loginAs("home04", "pass204");
        MainActivity home = open("1");
        for (String name : new String[]{"block_layout_view", "account_layout_view", "gift_bag_layout_view"}) {
            tab(home, name);
            ShadowToast.reset();
            Object bridge = shadowOf(shownWeb(home)).getJavascriptInterface("bridge");
            Throwable[] thrown = new Throwable[1];
            // Calls the bridge from a separate thread as JavaScript would. Any throwable is kept
            // and checked after join.
            Thread js = new Thread(() -> {
                try {
                    ReflectionHelpers.callInstanceMethod(bridge, "doBack");
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            });
            js.start();
            js.join();
            // Idles after join so the hint posted to the main thread is shown before the toast is
            // read.
            idle();
            assertNull(name, thrown[0]);
            assertEquals(name, "再按一次返回", ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
        }
    }

    /** 社区页加载成功并浏览到下一页后，返回键回到上一页而不是提示退出 */
    @Test
    public void backAfterASuccessfulLoadGoesBackInTheWebHistory() {
        loginAs("home05", "pass205");
        MainActivity home = open("1");
        WebView web = shownWeb(home);
        String own = shadowOf(web).getLastLoadedUrl();
        // Marks the page as loaded, then builds a two-entry history, own then next, so going back
        // is possible.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        shadowOf(web).pushEntryToHistory(own);
        String next = own.substring(0, own.indexOf("/page/")) + "/page/next";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        shadowOf(web).pushEntryToHistory(next);
        idle();
        ShadowToast.reset();

        // With history to go back to, back calls goBack once and shows no hint.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** 未带 startFragmentNo 打开主界面：显示默认的社区页 */
    @Test
    public void openedWithoutATabShowsTheCommunity() {
        loginAs("home06", "pass206");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(activity, MainActivity.class)).setup().get();
        assertEquals("bbs", page(home));
    }

    /** 界面重建（如旋转屏幕）后账号页仍可创建并保持它的类型 */
    @Test
    public void recreatedHomeKeepsTheAccountPage() {
        loginAs("home07", "pass207");
        // recreate() destroys and rebuilds the activity as a rotation would, and the account page
        // must come back with vippinfo=1.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(activity, MainActivity.class).putExtra("startFragmentNo", "changeBoundPhone")).setup().recreate().get();
        idle();
        assertEquals("account", page(home));
        assertTrue(shadowOf(shownWeb(home)).getLastLoadedUrl().endsWith("vippinfo=1"));
    }
}
