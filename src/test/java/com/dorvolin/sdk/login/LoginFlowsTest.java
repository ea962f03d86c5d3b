/*
 * Walks through complete login flows on the real dialog against ApiServer: phone registration by
 * code, account registration with input checks, guest mode, and password reset by SMS. It also
 * covers post-login steps (forced real-name check, notices, dynamic password, push device-id
 * report), the hidden SDK info panel, and a presenter's loading callbacks. saved() seeds the local
 * store so tests that start at the login button need no typing, and server-side effects are read
 * back through ApiServer's accessors.
 */
package com.dorvolin.sdk.login;

import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.presenter.PhoneCodePresenter;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 手机号注册登录、账号注册、找回密码、登录后的流程、注销与 SDK 参数面板 */
public class LoginFlowsTest extends LoginTestBase {

    /**
     * Writes the same pair that FloatTestBase.loginAs stores: the saved password for the account
     * and the last username.
     */
    private void saved(String user, String password) {
        AccountStorage.saveLoginInfo(activity, user, password);
        AccountStorage.saveUsername(activity, user);
    }

    @Test
    public void aNewPhoneRegistersByCodeGetsTheCardThenLogsIn() {
        login();
        click("iv_login");
        click("min77_phone_number_login_account_img");
        type("find_pwd_phone_et", "13900000501");
        click("find_pwd_require_code_btn");
        TestUtil.waitFor(() -> ApiServer.lastSmsCode("13900000501") != null);
        type("find_pwd_code_et", ApiServer.lastSmsCode("13900000501"));
        click("find_pwd_confirm_btn");
        // A new phone number gets the guest-style card (jryx). After 5 simulated seconds its
        // countdown ends and login completes, and the locally saved password equals the one the
        // server generated.
        waitView("jryx");
        seconds(5);
        waitLoggedIn();
        assertEquals("13900000501", loggedIn.getUserName());
        assertEquals(ApiServer.passwordOf("13900000501"), AccountStorage.getLoginInfo(activity).get("13900000501"));
    }

    @Test
    public void accountRegisterChecksItsInputThenRegistersAndLogsIn() {
        login();
        click("login_register_tv");
        // "ab" has 2 characters, below the 6–15 rule, so the account-format toast appears first.
        type("account_register_account_et", "ab");
        type("account_register_pwd_et", "pass601");
        click("account_register_register_btn");
        waitToast("账号为6-15个字母或数字");
        type("account_register_account_et", "grace01");
        // Clicking the terms checkbox unticks it, so the next attempt is refused with the
        // agreement toast.
        click("account_register_term_checked_iv");
        click("account_register_register_btn");
        waitToast("请先阅读并同意用户协议");
        // 老用户登录再回来，输入的账号还在，协议重新勾上
        click("account_register_username_login_tv");
        click("login_register_tv");
        assertEquals("grace01", text("min77_edit_et"));
        type("account_register_pwd_et", "pass601");
        // The agreement is ticked again after the round trip, so registration goes through.
        // REGISTER_FLAG becomes "1" and the server stores the typed password.
        click("account_register_register_btn");
        waitLoggedIn();
        assertEquals("grace01", loggedIn.getUserName());
        assertEquals("1", SDKConstants.REGISTER_FLAG);
        assertEquals("pass601", ApiServer.passwordOf("grace01"));
    }

    @Test
    public void guestModeFromRegisterLogsInWhenTheCardIsClosed() {
        login();
        click("login_register_tv");
        click("account_register_guest_login_tv");
        // Closing the card with shut_iv logs in at once instead of waiting for the countdown.
        click("shut_iv");
        waitLoggedIn();
        assertNull(view("shut_iv"));
    }

    @Test
    public void findPasswordBySmsSetsANewPasswordThenLogsInWithIt() {
        ApiServer.addAccount("henry01", "oldpass1");
        ApiServer.bindPhone("henry01", "13900000701");
        login();
        click("login_find_pwd_tv");
        click("find_pwd_require_code_btn");
        // An empty phone field is rejected before any request is made.
        waitToast("手机号不能为空");
        type("find_pwd_phone_et", "13900000701");
        click("find_pwd_require_code_btn");
        // The request button is disabled while its countdown runs, which is used here as the sign
        // that the code was sent.
        TestUtil.waitFor(() -> !waitView("find_pwd_require_code_btn").isEnabled());
        type("find_pwd_code_et", ApiServer.lastSmsCode("13900000701"));
        click("find_pwd_confirm_btn");

        // The reset page names the account bound to the phone.
        assertTrue(text("reset_pwd_hint_tv").contains("henry01"));
        type("reset_pwd_pwd_et", "12");
        click("reset_pwd_confirm_btn");
        // "12" is 2 characters, below the 6–16 range, so the length toast appears and the page
        // stays.
        waitToast("密码长度为6-16个字符");
        type("reset_pwd_pwd_et", "newpass1");
        click("reset_pwd_confirm_btn");
        assertTrue(text("reset_pwd_success_hint_tv").contains("henry01"));
        click("reset_pwd_success_confirm_btn");

        // After the reset the username is prefilled. The login that follows must send the new
        // password, as seen in the last "login" request's params.
        assertEquals("henry01", text("login_username_et"));
        click("login_login_btn");
        waitLoggedIn();
        assertEquals("henry01", loggedIn.getUserName());
        assertEquals("newpass1", ApiServer.lastParams("login").get("password"));
    }

    @Test
    public void afterLoginTheForcedRealNameCheckThePhonePromptAndThePushIdReport() {
        ApiServer.setSysInfo("user_idcard_check", "1");
        ApiServer.setSysInfo("user_idcard_check_need", "1");
        SYSSWLSDK.getInstance().init(activity, false, () -> { });
        // init fetches the system info again, and waitFor blocks until user_idcard_check_need is
        // "1" in the SysInfo prefs, so the forced check is in effect before login starts.
        TestUtil.waitFor(() -> "1".equals(activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE).getString("user_idcard_check_need", "")));
        ApiServer.addAccount("ivy01", "pass801");
        saved("ivy01", "pass801");
        login();
        click("login_login_btn");
        // 强制认证：只有提交按钮，没有“下次再说”
        waitView("confirm_tv");
        assertNull(view("cancel_tv"));
        type("phoneNumber", "张三");
        type("CertificateNumber", "123");
        click("confirm_tv");
        // A three-digit number fails the client-side format check.
        waitToast("身份证号码格式不正确");
        type("CertificateNumber", "11010519491231002X");
        click("confirm_tv");
        waitLoggedIn();
        assertEquals("11010519491231002X", ApiServer.idcardOf("ivy01"));
        // After the real-name check passes and login completes, the dialog with ib_dialog_yes is
        // expected to appear.
        assertNotNull(waitView("ib_dialog_yes"));
        // 清单里的推送 appkey 让应用启动时注册推送，登录后上报推送给的 DeviceId
        String pushId = PushServiceFactory.getCloudPushService().getDeviceId();
        // Polls until ApiServer's last bindDeviceId request carries the push service's device id.
        TestUtil.waitFor(() -> ApiServer.lastParams("bindDeviceId") != null
                && pushId.equals(ApiServer.lastParams("bindDeviceId").get("device_id")));
    }

    /** 登录后公告：服务器有两条时显示公告窗，下一页 → 知道了 关闭 */
    @Test
    public void afterLoginTheServersNoticesShowAndClose() {
        ApiServer.setNoticeNumber(2);
        ApiServer.addAccount("mia01", "pass804");
        saved("mia01", "pass804");
        login();
        click("login_login_btn");
        waitLoggedIn();
        // With two notices the button first reads "下一页", then "知道了", and the second click closes
        // the window.
        assertEquals("下一页", text("iknow_iv"));
        click("iknow_iv");
        assertEquals("知道了", text("iknow_iv"));
        click("iknow_iv");
        assertNull(view("iknow_iv"));
        assertEquals("mia01", loggedIn.getUserName());
    }

    @Test
    public void dynamicPasswordIsCheckedByTheServerAndTheOverlayGoes() {
        ApiServer.addAccount("jack01", "pass802");
        ApiServer.setAuthType("jack01", "1");
        saved("jack01", "pass802");
        login();
        click("login_login_btn");
        // "000000" is refused with the dynamic-password toast; the code ApiServer recorded under
        // the account name is then accepted.
        type("token_et", "000000");
        click("confirm_tv");
        waitToast("动态密码错误");
        type("token_et", ApiServer.lastSmsCode("jack01"));
        click("confirm_tv");
        waitLoggedIn();
        assertNull(view("token_et"));
    }

    @Test
    public void cancellingTheDynamicPasswordLogsOut() {
        ApiServer.addAccount("lily01", "pass803");
        ApiServer.setAuthType("lily01", "1");
        saved("lily01", "pass803");
        login();
        click("login_login_btn");
        // Cancelling the token page logs out, removes the page and never reports a login.
        click("cancel_tv");
        assertTrue(loggedOut);
        assertNull(view("token_et"));
        assertNull(loggedIn);
    }

    @Test
    public void theHiddenPanelShowsTheDeviceIdAndClearsTheLoginThenLogsOut() {
        saved("kate01", "pass901");
        // A token is stored under the account so that the clear can be shown to remove it.
        activity.getSharedPreferences("setToken", Context.MODE_PRIVATE).edit().putString("kate01", "T1").commit();
        login();
        click("iv_login");
        // Eight taps on hind_info_rl open the hidden panel.
        for (int i = 0; i < 8; i++) {
            click("hind_info_rl");
        }
        String deviceId = DeviceInfoUtil.getDeviceId(activity);
        assertEquals(deviceId, text("device_id_tv"));
        click("copy_bt1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // yjqc empties the saved logins, the last username and the stored token, then logs out.
        click("yjqc");
        assertTrue(loggedOut);
        assertTrue(AccountStorage.getLoginInfo(activity).isEmpty());
        assertEquals("", AccountStorage.getUsername(activity));
        assertEquals("", activity.getSharedPreferences("setToken", Context.MODE_PRIVATE).getString("kate01", ""));
    }

    /** 验证码校验成功后加载框关掉：onStart 之后有 onFinish */
    @Test
    public void aCodeCheckThatSucceedsEndsItsLoading() {
        // Single-element arrays let the anonymous ResultView write state that the test reads back.
        boolean[] loading = new boolean[1];
        int[] results = new int[1];
        PhoneCodePresenter presenter = new PhoneCodePresenter(activity);
        presenter.attachView(new ResultView() {
            public void onResult(int code, BaseResponse response) { results[0]++; }
            public void onResult(int code, Error error) { results[0]++; }
            public void onStart() { loading[0] = true; }
            public void onFinish() { loading[0] = false; }
        });
        presenter.requireCode("13900000901", "phone_login");
        // requireCode produces the first result. checkCode sets loading synchronously, so it is
        // already true on return, and the second result must arrive together with onFinish
        // clearing it.
        TestUtil.waitFor(() -> results[0] == 1);
        presenter.checkCode("13900000901", ApiServer.lastSmsCode("13900000901"));
        assertTrue(loading[0]);
        TestUtil.waitFor(() -> results[0] == 2);
        assertFalse(loading[0]);
    }
}
