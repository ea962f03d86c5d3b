/*
 * Covers the float ball and the icon bar it opens: half-hiding after idle, dragging with edge
 * snapping and a saved position, going back from bar to ball, the notice red dot driven by
 * ApiServer, and the service, gift and security-token entries. Each test logs in through
 * FloatTestBase.loginAs. The intents the activity would start are taken from Robolectric's shadow
 * activity instead of being launched.
 */
package com.dorvolin.sdk.floatmenu;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dorvolin.sdk.app.home_page.GameNoticeWebviewActivity;
import com.dorvolin.sdk.app.home_page.MainActivity;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 悬浮球、悬浮图标栏、公告、客服/礼包/安全令牌入口 */
public class FloatMenuTest extends FloatTestBase {

    @Test
    public void theBallHalfHidesIsDraggedToTheEdgeAndOpensTheMenuWhichGoesBack() {
        loginAs("ball01", "pass001");
        View ball = view("float_ib");
        // Idling the main looper for 600 ms lets the delayed half-hide run, after which its
        // animation is attached to the ball.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(ball.getAnimation()); // 半隐藏
        // 第一次拖动唤醒悬浮球，第二次拖动后贴边并保存位置
        for (int i = 0; i < 2; i++) {
            // Each pass sends the same sequence: down at (100,300), two moves, and up at
            // (120,350).
            touch("float_ib", MotionEvent.ACTION_DOWN, 100, 300);
            touch("float_ib", MotionEvent.ACTION_MOVE, 110, 320);
            touch("float_ib", MotionEvent.ACTION_MOVE, 120, 350);
            touch("float_ib", MotionEvent.ACTION_UP, 120, 350);
        }
        // After snapping, the saved x is 0, the left edge.
        assertEquals(0, activity.getSharedPreferences("floatWindowXY", Context.MODE_PRIVATE).getInt("x", -1));
        // The expected y of 310 differs from the last raw touch y of 350, so this checks the SDK's
        // own conversion of the move events into a stored position.
        assertEquals(310, activity.getSharedPreferences("floatWindowXY", Context.MODE_PRIVATE).getInt("y", -1));

        tapBall();
        assertTrue(shown("second_float_b_an"));
        click("second_float_b_an");
        assertFalse(shown("second_float_b_an"));
        View again = waitView("float_ib");
        // The ball reappears at x 0, the snapped position, which is read from its window layout
        // params.
        assertEquals(0, ((WindowManager.LayoutParams) again.getRootView().getLayoutParams()).x);
        // 图标栏上的圆形图标也回到悬浮球
        tapBall();
        // While the bar is open, a view named float_ib is still found, and a lone up event on it
        // is enough to close the bar and show the ball again.
        touch("float_ib", MotionEvent.ACTION_UP, 10, 10);
        assertFalse(shown("second_float_b_an"));
        assertTrue(shown("float_ib"));
    }

    @Test
    public void theNoticeRedDotFollowsTheServerAndIsCheckedAgainAfterTheNoticePage() {
        // The dot is turned on at the server before login, so the first opening of the bar already
        // shows the spot.
        ApiServer.setRedDot(true);
        loginAs("ball02", "pass002");
        tapBall();
        waitView("second_float_top_spot");
        click("second_float_top_tb_ll");
        Intent intent = nextStarted();
        assertEquals(GameNoticeWebviewActivity.class.getName(), intent.getComponent().getClassName());

        // The notice activity is built from the captured intent so that its WebView's loaded URL
        // can be checked.
        ActivityController<GameNoticeWebviewActivity> notice = Robolectric.buildActivity(GameNoticeWebviewActivity.class, intent).setup();
        ShadowWebView web = shadowOf((WebView) notice.get().findViewById(ResourceIdUtil.getViewId(activity, "game_notice_wv")));
        assertTrue(web.getLastLoadedUrl().contains("/page/login_after_notice_list"));
        // The dot is cleared on the server before leaving the notice page. After that page is
        // destroyed, the bar must re-query and drop the spot, which waitFor polls for.
        ApiServer.setRedDot(false);
        notice.get().onBackPressed();
        notice.pause().stop().destroy();
        TestUtil.waitFor(() -> !shown("second_float_top_spot"));
    }

    @Test
    public void serviceGiftAndSecurityTokenOpenTheirPages() {
        loginAs("ball03", "pass003");
        tapBall();
        click("second_float_customer_service");
        Intent service = nextStarted();
        assertEquals(MainActivity.class.getName(), service.getComponent().getClassName());
        // Customer service opens MainActivity with fragment "3", and the gift entry opens it with
        // "2".
        assertEquals("3", service.getStringExtra("startFragmentNo"));
        click("second_float_gift");
        assertEquals("2", nextStarted().getStringExtra("startFragmentNo"));
        click("second_float_ling_iv");
        Intent app = nextStarted();
        // The token entry starts an ACTION_VIEW intent for a URL ending in "/page/app", rather
        // than an SDK page.
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertTrue(app.getDataString().endsWith("/page/app"));
    }
}
