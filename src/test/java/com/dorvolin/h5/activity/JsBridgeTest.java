/*
 * Exercises the JsBridge that the system-WebView game page exposes as window.Android, calling it
 * directly the way the page would. Before each test a fresh WebkitWebActivity opens a game URL on
 * the stub server. The tests check role reports in JSON and argument form, a state 0 reply
 * returned to the page as checkSignError, and two back-to-back payments keeping their own data.
 */
package com.dorvolin.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Read to see the javascript: URLs the bridge loads back into the page.
     */
    private ShadowWebView web;
    private JsBridge android;

    /** 游戏页（系统 WebView）已打开，页面通过 window.Android 调用 */
    @Before
    public void openGamePage() {
        Application app = RuntimeEnvironment.getApplication();
        String base = ApiServer.pointAppAt(app);
        // pointAppAt returns the stub server's base URL, so the game URL points at that server
        // too.
        Intent intent = new Intent().putExtra("gameUrl", base + "/page/game?user_id=1");
        WebkitWebActivity page = Robolectric.buildActivity(WebkitWebActivity.class, intent).setup().get();
        web = shadowOf((WebView) page.findViewById(ResourceIdUtil.getViewId(page, "x5_webview")));
        // Taken under the name the page uses, "Android", and cast so its methods can be called
        // directly.
        android = (JsBridge) web.getJavascriptInterface("Android");
    }

    /**
     * Passes once the last request for action ac carries key equal to value, and keeps polling
     * until then.
     */
    private static void reported(String ac, String key, String value) {
        TestUtil.waitFor(() -> ApiServer.lastParams(ac) != null && value.equals(ApiServer.lastParams(ac).get(key)));
    }

    /** 角色上报：JSON 和按参数两种调用方式；创建角色成功 5 分钟后上报角色在线 */
    @Test
    public void roleReportsInBothForms() {
        android.roleLevel("{\"user_id\":\"1\",\"role_id\":\"lv-json\",\"level\":\"9\",\"time\":\"1\",\"game_sign\":\"s\"}");
        reported("roleLevel", "role_id", "lv-json");
        // Positional form of the same report; only role_id is checked.
        android.roleLevel("1", "lv-args", "10", "1", "s");
        reported("roleLevel", "role_id", "lv-args");
        android.serverLogin("{\"user_id\":\"1\",\"server_id\":\"s9\",\"login_time\":\"1\",\"time\":\"1\",\"game_sign\":\"s\"}");
        reported("serverLogin", "server_id", "s9");
        android.roleOnline("{\"user_id\":\"1\",\"role_id\":\"on-json\",\"time\":\"1\",\"game_sign\":\"s\"}");
        reported("roleOnline", "role_id", "on-json");
        android.roleOnline("1", "on-args", "1", "s");
        reported("roleOnline", "role_id", "on-args");

        android.createRole("{\"user_id\":\"1\",\"role_id\":\"new-json\",\"time\":\"1\",\"game_sign\":\"s\"}");
        reported("createRole", "role_id", "new-json");
        android.createRole("1", "new-args", "1", "s");
        reported("createRole", "role_id", "new-args");
        // Advances 5 minutes per poll until the delayed roleOnline for new-args, the last role
        // created, arrives.
        TestUtil.waitFor(() -> { // 5 分钟后
            ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
            return "new-args".equals(ApiServer.lastParams("roleOnline").get("role_id"));
        });
    }

    /** 服务器回 state 0 时调用页面的 checkSignError(msg) */
    @Test
    public void stateZeroCallsCheckSignError() {
        Application app = RuntimeEnvironment.getApplication();
        // Blanking SSWL_APPID in the installed package's meta-data sends the next request without
        // an app id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SSWL_APPID", ""); // 服务器因缺少 app_id 回 state 0
        android.roleLevel("1", "r1", "2", "1", "s");
        // Waits for any checkSignError call, then checks that the message is passed as a quoted
        // string literal.
        TestUtil.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:checkSignError("));
        assertEquals("javascript:checkSignError(\"缺少 app_id\")", web.getLastLoadedUrl());
    }

    /** 第一笔订单的签名校验返回前页面又发起第二笔：每笔按自己的用户、金额、商品支付 */
    @Test
    public void twoPaysInARowEachPayTheirOwnOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two orders go out with no wait between them: t1 for user u-t1, 6 CNY and goods g-t1;
        // t2 for u-t2, 30 CNY and g-t2.
        for (String sn : new String[]{"t1", "t2"}) {
            android.h5Pay(new JSONObject().put("user_id", "u-" + sn).put("game_role_id", "r").put("game_role_name", "n")
                    .put("cp_trade_sn", sn).put("money", sn.equals("t1") ? "6" : "30").put("money_type", "CNY")
                    .put("goods_id", "g-" + sn).put("goods_name", "goods").put("goods_desc", "d").put("server", "s1")
                    .put("time", "1").put("game_sign", "x").toString());
        }
        List<Intent> pays = new ArrayList<>();
        TestUtil.waitFor(() -> {
            // The pay intents are read from the application's shadow, polled until two are
            // collected.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) pays.add(next);
            return pays.size() == 2;
        });
        Map<String, Intent> bySn = new HashMap<>();
        for (Intent pay : pays) bySn.put(pay.getStringExtra("cp_trade_sn"), pay);
        // Keying by cp_trade_sn and expecting two keys shows that neither order replaced the
        // other.
        assertEquals(bySn.keySet().toString(), 2, bySn.size());
        assertEquals("u-t1", bySn.get("t1").getStringExtra("user_id"));
        assertEquals("6", bySn.get("t1").getStringExtra("money"));
        assertEquals("g-t1", bySn.get("t1").getStringExtra("goods_id"));
        assertEquals("30", bySn.get("t2").getStringExtra("money"));
    }
}
