/*
 * Checks how the login pages report failures: a phone number that fails the format check, a wrong
 * SMS code, an unreachable API host, and a device-account lookup answered with a non-JSON page.
 * Each test drives the real login dialog and asserts on the toast text, on loggedIn staying null,
 * or on the loading overlay being removed.
 */
package com.dorvolin.sdk.login;

import android.view.View;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 页面检查的错误：格式不对的手机号、被拒绝的验证码、服务器不可用 */
public class LoginErrorsTest extends LoginTestBase {

    @Test
    public void phoneLoginShowsTheServersRefusalsThenAcceptsTheSentCode() {
        ApiServer.addAccount("frank01", "pass401");
        ApiServer.bindPhone("frank01", "13900000401");
        login();
        click("iv_login");
        click("min77_phone_number_login_account_img");
        // A seven-digit number triggers the format toast before any code is requested.
        type("find_pwd_phone_et", "1390000");
        click("find_pwd_require_code_btn");
        waitToast("手机号格式不正确");

        type("find_pwd_phone_et", "13900000401");
        click("find_pwd_require_code_btn");
        TestUtil.waitFor(() -> ApiServer.lastSmsCode("13900000401") != null);
        // Prefixing "1" to the real code keeps it numeric but wrong, so the server refuses it and
        // no login is reported.
        type("find_pwd_code_et", "1" + ApiServer.lastSmsCode("13900000401"));
        click("find_pwd_confirm_btn");
        waitToast("验证码错误");
        assertNull(loggedIn);

        type("find_pwd_code_et", ApiServer.lastSmsCode("13900000401"));
        click("find_pwd_confirm_btn");
        waitLoggedIn();
        assertEquals("frank01", loggedIn.getUserName());
    }

    @Test
    public void aServerThatIsDownIsReportedOnThePage() {
        login();
        click("iv_login");
        click("min77_choose_login_account_tv");
        // 服务器地址指向没有服务的端口
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("API_HOST", "http://127.0.0.1:1");
        type("login_username_et", "nobody01");
        type("login_pwd_et", "pass999");
        click("login_login_btn");
        waitToast("网络无法连接，请检查网络");
        assertNull(loggedIn);
    }

    /** 首次登录查询本机账号时服务器回了错误页（不是 JSON）：去掉加载遮罩，照常显示登录框 */
    @Test
    public void anErrorPageForTheDeviceAccountsStillShowsTheLoginDialog() {
        // The API host points at an error page, so the device-account query made when login starts
        // receives HTML instead of JSON.
        ApiServer.setApiHost(activity, ApiServer.start() + "/page/error");
        login();
        waitView("iv_login");
        // loadingView is read by reflection. It must be detached, meaning the overlay was removed
        // despite the failed parse.
        View overlay = ReflectionHelpers.getField(SYSSWLSDK.getInstance(), "loadingView");
        assertFalse(overlay.isAttachedToWindow());
    }
}
