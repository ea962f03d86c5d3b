/*
 * Covers payment end to end under Robolectric: the SDK's pay entry with its real-name (ID card)
 * check, the pay page that creates an order and reports the result, and the game page's h5Pay
 * JavaScript bridge. Every PayCallback call appends a token to one string, so assertions check
 * which callbacks fired, how often and in what order. ID-check tests set two SysInfo flags on
 * ApiServer before init, and tearDown switches them off. Pay page tests queue SYSSWLPayActivity
 * through its start method, then build it from the queued intent and drive its lifecycle by hand.
 */
package com.dorvolin.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.h5.activity.WebkitWebActivity;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.view.dialog.PayDialog;
import com.dorvolin.sdk.view.dialog.PaySuccessDialog;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/** 支付：SDK pay（实名认证）、支付页下单与结果、游戏页 h5Pay 桥 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Activity host;
    /**
     * Each callback appends a token ending in ";". For example, a success followed by an error
     * gives "success;error:msg;", so any extra or missing callback fails an equality check.
     */
    private String outcome = "";

    private final PayCallback callback = new PayCallback() {
        public void onSuccess() { outcome += "success;"; }
        public void onError(Error error) { outcome += "error:" + error.getMsg() + ";"; }
        public void onCancel() { outcome += "cancel;"; }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiServer.pointAppAt(host);
    }

    @After
    public void tearDown() {
        ApiServer.setSysInfo("pay_user_idcard_check", "0");
        ApiServer.setSysInfo("pay_user_idcard_check_need", "0");
    }

    private void initWithIdCheck(String need) {
        ApiServer.setSysInfo("pay_user_idcard_check", "1");
        // The two tests show the meaning of need: "1" makes verification mandatory, and "0" lets
        // the user skip it.
        ApiServer.setSysInfo("pay_user_idcard_check_need", need);
        SYSSWLSDK.getInstance().init(host, false, () -> { });
        // Waits until init has stored the flag with the expected value in the SysInfo preferences,
        // so pay reads this test's setting rather than an earlier one.
        TestUtil.waitFor(() -> need.equals(host.getSharedPreferences("SysInfo", Context.MODE_PRIVATE)
                .getString("pay_user_idcard_check_need", null)));
    }

    private View overlay(Activity activity, String id) {
        // The ID form is added to the WindowManager directly rather than inside a dialog, so it is
        // searched in ShadowWindowManagerImpl's view list. The first match wins, and null means
        // the form has been removed.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (View v : views) {
            View found = v.findViewById(ResourceIdUtil.getViewId(activity, id));
            if (found != null) return found;
        }
        return null;
    }

    private View view(Activity activity, String id) {
        return activity.findViewById(ResourceIdUtil.getViewId(activity, id));
    }

    private View dialogView(String id) {
        // Searches only the newest dialog, resolving the id against the host's resources.
        return ShadowDialog.getLatestDialog().findViewById(ResourceIdUtil.getViewId(host, id));
    }

    /** 游戏页“支付测试”按钮：强制实名 → 填写姓名身份证 → 服务器认证通过 → 保存并打开支付页 */
    @Test
    public void gameButtonPayAsksIdCardThenStartsPay() {
        initWithIdCheck("1");
        WebkitWebActivity page = Robolectric.buildActivity(WebkitWebActivity.class,
                new Intent().putExtra("gameUrl", "http://127.0.0.1:1/game")).setup().get();
        view(page, "bts").performClick();

        // With mandatory verification the skip row is hidden, so the user cannot bypass the form.
        assertEquals(View.GONE, overlay(page, "cancel_ll").getVisibility());
        ((EditText) overlay(page, "phoneNumber")).setText("张三");
        ((EditText) overlay(page, "CertificateNumber")).setText("11010119900307123X");
        overlay(page, "confirm_tv").performClick();

        // Certification is a server round trip, so the test waits for the pay intent. peek leaves
        // that intent queued for getNextStartedActivity on the next line.
        TestUtil.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(SYSSWLPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("10 金币", pay.getStringExtra("goods_name"));
        // On success the expected results are that the ID number is saved in the AccountInfo
        // preferences and the form is gone from the window list.
        assertEquals("11010119900307123X", page.getSharedPreferences("AccountInfo", 0).getString("idcard", ""));
        assertNull(overlay(page, "confirm_tv"));
    }

    /** 实名可跳过：身份证被拒显示服务器提示，“跳过”直接去支付 */
    @Test
    public void optionalIdCheckShowsRefusalAndCanBeSkipped() {
        initWithIdCheck("0");
        // The arguments follow the same positional order as SYSSWLPayActivity.start; here money is
        // "6".
        SYSSWLSDK.getInstance().pay(host, "1", "r", "n", "t1", "6", "", "CNY", "g", "goods", "desc", "s1", "1", callback);
        assertEquals(View.VISIBLE, overlay(host, "cancel_ll").getVisibility());
        // Optional mode swaps confirm_tv for confirm_tv_second and shows the skip row.
        assertEquals(View.GONE, overlay(host, "confirm_tv").getVisibility());

        ((EditText) overlay(host, "phoneNumber")).setText("张三");
        ((EditText) overlay(host, "CertificateNumber")).setText("123");
        overlay(host, "confirm_tv_second").performClick();
        // The refusal text comes back as a toast, and no pay page starts.
        TestUtil.waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        // Skipping goes straight to the pay page without any verification.
        overlay(host, "cancel_tv").performClick();
        assertEquals(SYSSWLPayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private ActivityController<SYSSWLPayActivity> startPayPage(String money) {
        SYSSWLPayActivity.start(host, "1", "r", "n", "t1", money, "", "CNY", "g", "金币", "desc", "s1", "1", callback);
        // start only queues the intent on host. Building the activity from that intent yields a
        // controller, so tests can run lifecycle transitions themselves.
        return Robolectric.buildActivity(SYSSWLPayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** 支付页：显示商品金额，选微信下单，打开订单支付页；回来未支付问是否放弃，继续支付；标记已支付后回来成功，关闭 → 知道了 不再回调 */
    @Test
    public void payPageCreatesOrderAndReportsPaid() {
        ActivityController<SYSSWLPayActivity> controller = startPayPage("6");
        SYSSWLPayActivity payPage = controller.get();
        assertEquals("6", ((TextView) view(payPage, "money_tv")).getText().toString());
        assertEquals("金币", ((TextView) view(payPage, "goods_name_tv")).getText().toString());
        // Selecting pay_type_ll_two must send pay_type "wechatpay" to createOrder, as asserted
        // below.
        view(payPage, "pay_type_ll_two").performClick();
        view(payPage, "pay_tv").performClick();

        WebView web = (WebView) view(payPage, "choose_wv");
        TestUtil.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // This is the order the page just created. It is used to match the loaded pay URL and
        // later to mark the order paid.
        String orderSn = ApiServer.lastOrderSn();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/page/pay?order_sn=" + orderSn));
        assertEquals("wechatpay", ApiServer.lastParams("createOrder").get("pay_type"));

        // Simulates leaving for the payment and coming back; the order is still unpaid, so a
        // PayDialog asks whether to give up.
        controller.pause().stop().restart().start().resume();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        // pay_tv in that dialog means continue paying, so no callback fires and outcome stays
        // empty.
        dialogView("pay_tv").performClick();
        assertEquals("", outcome);

        ApiServer.markPaid(orderSn);
        // After markPaid, returning again shows PaySuccessDialog, and onSuccess fires exactly
        // once.
        controller.pause().stop().restart().start().resume();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals("success;", outcome);
        // Close followed by acknowledge finishes the page, and outcome still holds one success
        // token, so closing does not fire a second callback.
        dialogView("shut_down_tv").performClick();
        dialogView("done_tv").performClick();
        assertTrue(payPage.isFinishing());
        assertEquals("success;", outcome);
    }

    /** 下单被拒：提示服务器信息并回调 onError */
    @Test
    public void refusedOrderReportsError() {
        // "abc" is not a valid amount. ApiServer refuses the order, the page finishes, and its
        // message reaches both onError and a toast.
        SYSSWLPayActivity payPage = startPayPage("abc").get();
        view(payPage, "pay_tv").performClick();
        TestUtil.waitFor(() -> payPage.isFinishing());
        assertEquals("error:金额错误;", outcome);
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());
    }

    /** 支付页返回键：是否放弃支付 → 放弃 → onCancel */
    @Test
    public void backOnPayPageCancels() {
        SYSSWLPayActivity payPage = startPayPage("6").get();
        payPage.onBackPressed();
        // shut_down_tv in the give-up dialog confirms the choice, and onCancel fires once.
        dialogView("shut_down_tv").performClick();
        assertTrue(payPage.isFinishing());
        assertEquals("cancel;", outcome);
    }

    /** 游戏页桥 h5Pay：JSON 形式签名通过 → 以解码后的名称开始支付；位置参数形式签名被拒 → checkSignError */
    @Test
    public void bridgeH5PayChecksSign() throws Exception {
        WebkitWebActivity page = Robolectric.buildActivity(WebkitWebActivity.class,
                new Intent().putExtra("gameUrl", "http://127.0.0.1:1/game")).setup().get();
        WebView web = (WebView) view(page, "x5_webview");
        // The bridge object is registered under the JavaScript name "Android". Its h5Pay overloads
        // are called by reflection, just as the page script would call them.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method json = bridge.getClass().getMethod("h5Pay", String.class);
        json.setAccessible(true);
        // Names are URL-encoded as the page would send them, and the pay intent must carry the
        // decoded text.
        json.invoke(bridge, new JSONObject().put("user_id", "1").put("game_role_id", "r")
                .put("game_role_name", URLEncoder.encode("小鸡", "UTF-8")).put("cp_trade_sn", "t1").put("money", "6")
                .put("money_type", "CNY").put("goods_id", "g").put("goods_name", URLEncoder.encode("10 金币", "UTF-8"))
                .put("goods_desc", "d").put("server", "s1").put("time", "1").put("game_sign", "x").toString());
        TestUtil.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(SYSSWLPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("小鸡", pay.getStringExtra("game_role_name"));
        assertEquals("10 金币", pay.getStringExtra("goods_name"));

        // The positional overload takes thirteen String parameters, so an array of that many
        // String.class entries is built to look it up.
        Class<?>[] thirteen = new Class<?>[13];
        Arrays.fill(thirteen, String.class);
        Method positional = bridge.getClass().getMethod("h5Pay", thirteen);
        positional.setAccessible(true);
        // Here the fifth argument, money, is empty. The sign check fails, and the page answers by
        // loading a checkSignError JavaScript call that carries the error text; no pay page
        // starts.
        positional.invoke(bridge, "1", "r", "n", "t2", "", "", "CNY", "g", "goods", "desc", "s1", "1", "x");
        TestUtil.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:checkSignError("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("支付参数错误"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
