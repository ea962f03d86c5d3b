/*
 * Follows app start up to the login dialog and checks the branch where permissions are refused.
 * The first test confirms Application setup and lets the flash screen hand over to MainActivity.
 * With permissions granted, it then waits for the login dialog, saved system info and an update
 * check. The second test denies every permission asked with request code 5 and expects the exit
 * button to go to the home screen.
 */
package com.dorvolin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dorvolin.h5.activity.FlashActivity;
import com.dorvolin.h5.activity.MainActivity;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.util.PermissionUtil;
import com.dorvolin.sdk.view.dialog.LoginDialog;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** 启动：Application 初始化 → 闪屏 → MainActivity → SDK init（已授权）→ 登录弹框 */
    @Test
    public void flashLeadsToLoginDialog() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        assertEquals("1", SDKConstants.appLogSwitch); // AppLog 配置来自 sswl_config.json
        TestUtil.waitFor(() -> X5State.x5ViewInitFinished); // initX5 已运行

        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Advancing 1400 ms runs the flash screen's delayed hand-over, so the test needs that
        // delay to be no longer.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(flash.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        ApiServer.pointAppAt(app);
        shadowOf(app).grantPermissions(PermissionUtil.STORAGE_AND_PHONE_PERMISSIONS);
        // Started with the flash screen's own intent, as in the real chain.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Any entry in the "SysInfo" preferences is the sign that system info was stored.
        TestUtil.waitFor(() -> !app.getSharedPreferences("SysInfo", 0).getAll().isEmpty()); // 系统信息已保存
        TestUtil.waitFor(() -> ApiServer.lastParams("update") != null); // 已检查更新
    }

    /** 权限被拒绝（请求码 5）：提示框“退出” → 回到桌面 */
    @Test
    public void permissionDeniedGoesHome() {
        // No permissions are granted in this test, so MainActivity requests them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        // Robolectric only records permission requests, so an all-denied result matching the
        // request length is built and delivered by hand.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(5, request.requestedPermissions, results);
        // Runs what the result handler posted, so the alert dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving is checked as a started intent carrying CATEGORY_HOME.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
