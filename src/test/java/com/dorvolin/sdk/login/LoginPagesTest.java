/*
 * Covers the login dialog's pages: restoring the accounts the server knows for this device, guest
 * login with its saved card and storage permission, and password login with the saved-account
 * dropdown. It also covers token login for a returning user and the guest card's close and
 * save-failure paths. Setup talks to ApiServer directly through AppNetworkUtil and seeds
 * SharedPreferences before login() opens the dialog.
 */
package com.dorvolin.sdk.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.NavigationCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.request.RootLoginRequest;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.AppNetworkUtil;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录对话框：打开登录、游客登录、账号密码登录、老用户 token 登录 */
public class LoginPagesTest extends LoginTestBase {

    @Test
    public void loginRestoresTheDeviceAccountsAndLogsInAfterTheNotice() throws Exception {
        ApiServer.addAccount("device01", "pass101");
        // 这台设备以前登录过 device01，本地没有记录
        AppNetworkUtil.execute(new RootLoginRequest(activity, "device01", "pass101"));
        activity.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE).edit().putString("device01", "1").commit();
        ApiServer.setLoginNotice(true);

        login();
        // While the notice is shown, the account is already restored locally and prefilled, but
        // the auto login waits until the notice is dismissed.
        waitView("iknow_iv");
        assertEquals("pass101", AccountStorage.getLoginInfo(activity).get("device01"));
        assertEquals("device01", text("login_username_et"));
        assertNull("公告显示期间不自动登录", loggedIn);

        click("iknow_iv");
        waitLoggedIn();
        assertEquals("device01", loggedIn.getUserName());
        // SDKConstants.userId must mirror the id of the logged-in user.
        assertEquals(loggedIn.getUserId(), SDKConstants.userId);
    }

    @Test
    public void guestLoginShowsTheCardThenLogsIn() {
        login();
        click("iv_login");
        click("min77_choose_login_guest_img");
        waitView("jryx");
        // The card's text starts with "进入游戏". After 5 simulated seconds it logs in, closes, and
        // leaves the generated password saved locally.
        assertTrue(text("jryx").startsWith("进入游戏"));
        seconds(5);
        waitLoggedIn();
        assertNull(view("jryx"));
        assertEquals(ApiServer.passwordOf(loggedIn.getUserName()), AccountStorage.getLoginInfo(activity).get(loggedIn.getUserName()));
    }

    /** 游客卡片保存需要存储权限：拒绝时提示去设置，允许后保存卡片并登录 */
    @Test
    public void guestCardAsksForStorageThenSavesTheCardWhenAllowed() {
        login();
        click("iv_login");
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        app.requestedPermissions = new String[]{Manifest.permission.INTERNET}; // 尚未授予存储权限
        click("min77_choose_login_guest_img");
        waitView("jryx");
        // Saving the card asks for the permission with request code 1, which the applyPermission
        // calls below reuse.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A denied result passed through applyPermission shows the settings tip, and cancel_ll
        // closes it.
        SYSSWLSDK.getInstance().applyPermission(activity, 1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(text("tip_ll").contains("读写手机存储权限"));
        click("cancel_ll");
        assertNull(view("tip_ll"));

        // A granted result saves the card, shows a toast starting with "图片保存至", and then logs in.
        SYSSWLSDK.getInstance().applyPermission(activity, 1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片保存至"));
        waitLoggedIn();
    }

    @Test
    public void passwordLoginPicksASavedAccountAndShowsTheServersRefusal() {
        ApiServer.addAccount("carol01", "pass201");
        // Two saved accounts are stored, the target one with a wrong password, so picking it fills
        // that password and the server refuses the first attempt.
        AccountStorage.saveLoginInfo(activity, "other01", "x");
        AccountStorage.saveLoginInfo(activity, "carol01", "wrong201");
        login();
        click("iv_login");
        click("min77_choose_login_account_tv");

        // An empty username is rejected with a toast before any request is made.
        type("login_username_et", "");
        click("login_login_btn");
        waitToast("账号不能为空");

        // 下拉箭头列出保存的账号，选中后填入账号和密码
        click("min77_edit_operation_bigger_ll");
        ListView list = (ListView) waitView("login_drop_username_lv");
        // The dropdown order is not assumed; the target's index is found by checking position 0.
        int carol = "carol01".equals(list.getItemAtPosition(0)) ? 0 : 1;
        list.performItemClick(null, carol, carol);
        assertEquals("carol01", text("min77_edit_et"));
        // Picking an item fills the field and closes the dropdown.
        assertNull(view("login_drop_username_lv"));

        click("login_login_btn");
        waitToast("账号或密码错误");
        type("login_pwd_et", "pass201");
        click("login_login_btn");
        waitLoggedIn();
        assertEquals("carol01", loggedIn.getUserName());
    }

    @Test
    public void returningUserLogsInWithTheSavedTokenAndItsLinksComeBack() throws Exception {
        ApiServer.addAccount("erin01", "pass301");
        // A real token from a direct login request is stored in setToken, along with the saved
        // login, to simulate a returning user.
        String answer = AppNetworkUtil.execute(new RootLoginRequest(activity, "erin01", "pass301"));
        String token = new JSONObject(answer).getJSONObject("data").getString("token");
        AccountStorage.saveLoginInfo(activity, "erin01", "pass301");
        AccountStorage.saveUsername(activity, "erin01");
        activity.getSharedPreferences("setToken", Context.MODE_PRIVATE).edit().putString("erin01", token).commit();

        login();
        assertEquals("erin01", text("login_username_et"));
        // 找回密码、手机号登录的返回都回到本页
        click("login_find_pwd_tv");
        // BACK_TO_TOKEN_INPUT is "1" while the find-password page was opened from this page.
        assertEquals("1", SDKConstants.BACK_TO_TOKEN_INPUT);
        click("find_pwd_back_iv");
        click("iv_login");
        click("min77_phone_number_login_account_img");
        click("find_pwd_back_iv");

        click("login_login_btn");
        waitLoggedIn();
        assertEquals("erin01", loggedIn.getUserName());
        // The login goes through the tokenLogin endpoint with the stored token.
        assertEquals(token, ApiServer.lastParams("tokenLogin").get("token"));
        assertNotNull(view("ib_dialog_yes"));
    }

    /** 游客卡片经关闭回调关掉后倒计时停下：不再回报登录，也不碰已解绑的页面 */
    @Test
    public void guestCardClosedByTheCallbackStopsItsCountdown() {
        login();
        click("iv_login");
        click("min77_choose_login_guest_img");
        waitView("jryx");
        // The close callback is read from the static field mWritePermissionCallback. onClose logs
        // in at once, and waiting past the 5-second countdown afterwards still finds no card.
        NavigationCallback card = ReflectionHelpers.getStaticField(SYSSWLSDK.class, "mWritePermissionCallback");
        card.onClose();
        waitLoggedIn();
        seconds(5);
        assertNull(view("jryx"));
    }

    /** 卡片存不进相册时提示保存失败，卡片留着，不进游戏 */
    @Test
    public void aGuestCardThatCannotBeSavedSaysSoAndStays() throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // A plain file at DCIM/Camera takes the place of the album directory, so saving the card
        // fails.
        camera.getParentFile().mkdirs();
        assertTrue(camera.createNewFile()); // 相册目录的位置上是个文件
        login();
        click("login_register_tv");
        click("account_register_guest_login_tv");
        click("save_iv");
        // The failure toast is shown, the card stays open, and no login is reported.
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(view("shut_iv"));
        assertNull(loggedIn);
    }
}
