/*
 * Exercises the account panel opened from the float ball. Each test logs in a fresh account
 * through openPanel, then drives the panel's widgets by resource name and checks both the UI and
 * the account state held by ApiServer. The tests cover password change, phone binding with its SMS
 * countdown, logout, and the two shutdown entry points. The countdown tests advance simulated time
 * with seconds() so the label can be read at known ticks.
 */
package com.dorvolin.sdk.floatmenu;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 账号面板：改密码、绑定手机、改绑、退出登录；shutdown/shotdown */
public class FloatAccountViewTest extends FloatTestBase {

    /**
     * The ball exists only after a real login, so loginAs must come first; the tap opens the icon
     * bar, whose account icon opens the panel.
     */
    private void openPanel(String user, String password) {
        loginAs(user, password);
        tapBall();
        click("second_float_account");
    }

    @Test
    public void changePasswordIsRefusedWithTheServersMessageThenSaved() {
        openPanel("acc01", "pass101");
        assertEquals("acc01", text("text_account_name"));
        click("LinearLayout_modification_password");
        type("text_old_password", "wrong");
        type("text_new_password", "new101");
        type("text_again_new_password", "new101");
        click("change_tv");
        // The first attempt uses a wrong old password, so the server's refusal text is shown as a
        // toast. The form stays open with change_tv still present, so the second attempt reuses
        // the new passwords already typed.
        waitToast("原密码错误");
        assertTrue(shown("change_tv"));

        type("text_old_password", "pass101");
        click("change_tv");
        waitToast("修改成功");
        // A successful change must be reflected both on ApiServer and in the password saved
        // locally for the account.
        assertEquals("new101", ApiServer.passwordOf("acc01"));
        assertEquals("new101", AccountStorage.getLoginInfo(activity).get("acc01"));
        // After success the panel returns to its main view: the exit row is present and the form
        // is gone.
        assertTrue(shown("LinearLayout_exit"));
        assertFalse(shown("change_tv"));
    }

    @Test
    public void bindPhoneCountsDownThenTheLabelTurnsToChangeWhichOpensTheHomePage() {
        openPanel("acc02", "pass102");
        assertEquals("绑定手机", text("bound_phone_tv"));
        click("LinearLayout_bound_phone");
        type("text_phone_et", "13900006002");
        click("get_code_ll");
        // The countdown starts at 60, and one simulated second later the label reads 59, which
        // shows it ticks once per second.
        TestUtil.waitFor(() -> text("getCode").equals("获取验证码(60)"));
        seconds(1);
        assertEquals("获取验证码(59)", text("getCode"));
        // The code is read back from what ApiServer sent to that number rather than written into
        // the test.
        type("text_code_et", ApiServer.lastSmsCode("13900006002"));
        click("bound_commit_ll");
        // Once the phone is bound, the same row's label switches to change-phone. Clicking it then
        // starts the home page with startFragmentNo "changeBoundPhone" instead of opening the bind
        // form.
        TestUtil.waitFor(() -> "改绑手机".equals(text("bound_phone_tv")));

        click("LinearLayout_bound_phone");
        Intent home = nextStarted();
        assertEquals("changeBoundPhone", home.getStringExtra("startFragmentNo"));
    }

    @Test
    public void aBoundAccountShowsChangePhoneAtOnce() {
        // The account is bound on the server before login, so the change-phone label must come
        // from the server's account state without any binding in the panel.
        ApiServer.addAccount("acc03", "pass103");
        ApiServer.bindPhone("acc03", "13900006003");
        openPanel("acc03", "pass103");
        assertEquals("改绑手机", text("bound_phone_tv"));
    }

    @Test
    public void logoutTellsTheGameAndRemovesTheFloatViews() {
        openPanel("acc04", "pass104");
        click("LinearLayout_exit");
        assertTrue(loggedOut);
        assertFalse(shown("float_ib"));
        // mLoginDialog is read by reflection and must be null, meaning the SDK dropped its login
        // dialog together with the float views.
        assertNull(ReflectionHelpers.getField(SYSSWLSDK.getInstance(), "mLoginDialog"));
    }

    @Test
    public void shutdownAndShotdownRemoveTheFloatViews() {
        openPanel("acc05", "pass105");
        SYSSWLSDK.getInstance().shutdown();
        assertFalse(shown("float_ib"));
        assertNull(ReflectionHelpers.getField(SYSSWLSDK.getInstance(), "mLoginDialog"));

        // The float view is recreated after shutdown so that shotdown is checked with the icon bar
        // open; both the ball and the bar must then be gone.
        SYSSWLSDK.getInstance().initFloatView(activity);
        tapBall();
        SYSSWLSDK.getInstance().shotdown();
        assertFalse(shown("float_ib"));
        assertFalse(shown("second_float_b_an"));
    }

    /** 倒计时中再次获取验证码：重新从 60 开始，到 0 时停下 */
    @Test
    public void gettingTheCodeAgainDuringTheCountdownStopsAtZero() {
        openPanel("acc06", "pass106");
        click("LinearLayout_bound_phone");
        type("text_phone_et", "13900006006");
        click("get_code_ll");
        TestUtil.waitFor(() -> text("getCode").equals("获取验证码(60)"));
        seconds(1);
        click("get_code_ll");
        // The second request restarts the label at 60. Waiting 62 seconds passes the full 60, so
        // the label is back to its plain text with no number, meaning counting stopped at zero.
        TestUtil.waitFor(() -> text("getCode").equals("获取验证码(60)"));
        seconds(62);
        assertEquals("获取验证码", text("getCode"));
    }
}
