package com.dorvolin.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorvolin.h5.X5WebView;
import com.dorvolin.h5.activity.FlashActivity;
import com.dorvolin.sdk.util.ResourceIdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Start command runner (not a test of the suite): starts the API stand-in, points the app at it, launches
 * FlashActivity as a user would, prints each screen and its texts, logs in as a guest and prints the game
 * page URL that was loaded and the device id reported after login. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private String step = "start";

    @Test
    public void run() {
        try {
            launch();
        } catch (Throwable e) {
            System.out.println("[app] stopped at: " + step + " (" + e + ")");
        }
    }

    private void launch() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[app] API stand-in at " + ApiServer.pointAppAt(app));
        step = "splash";
        Activity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        print(flash);
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        Activity main = open(shadowOf(flash).getNextStartedActivity());

        step = "permission request";
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[app] permission request " + request.requestCode + ": " + Arrays.toString(request.requestedPermissions) + " -> allow");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }

        step = "login dialog";
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        print(ShadowDialog.getLatestDialog());
        step = "other login ways (iv_login)";
        tap(app, "iv_login");
        step = "guest login (min77_choose_login_guest_tv)";
        tap(app, "min77_choose_login_guest_tv");
        step = "guest account card (jryx)";
        tap(app, "jryx");

        step = "game page";
        ShadowActivity shadowMain = shadowOf(main);
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // X5 未就绪时每秒重试
            for (Intent i; (i = shadowMain.getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) next[0] = i; // 跳过权限请求等系统界面
            }
            return next[0] != null;
        });
        Activity page = open(next[0]);
        View web = page.findViewById(ResourceIdUtil.getViewId(page, "x5_webview"));
        WebView system = web instanceof X5WebView ? (WebView) ((X5WebView) web).getView() : (WebView) web;
        System.out.println("[app] game page loaded: " + shadowOf(system).getLastLoadedUrl());
        step = "device id report";
        TestUtil.waitFor(() -> ApiServer.lastParams("bindDeviceId") != null);
        System.out.println("[app] device id reported: " + ApiServer.lastParams("bindDeviceId").get("device_id")
                + " (push device id " + PushServiceFactory.getCloudPushService().getDeviceId() + ")");
    }

    private Activity open(Intent intent) {
        step = intent.getComponent().getShortClassName();
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        print(activity);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** 点击任一窗口里正在显示的视图，并打印点击后的各个窗口 */
    private static void tap(Application app, String idName) {
        int id = ResourceIdUtil.getViewId(app, idName);
        View[] found = new View[1];
        TestUtil.waitFor(() -> {
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                View v = root.findViewById(id);
                if (v != null && v.isShown()) found[0] = v;
            }
            return found[0] != null;
        });
        System.out.println("[app] tap " + idName);
        found[0].performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) print("window " + title(root), root);
        }
    }

    private static String title(View root) {
        CharSequence title = root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle() : null;
        return title == null || title.length() == 0 ? root.getClass().getSimpleName() + " (float)" : title.toString();
    }

    private static void print(Activity activity) {
        print("screen " + activity.getClass().getName(), activity.getWindow().getDecorView());
    }

    private static void print(Dialog dialog) {
        print("dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[app] " + title + texts);
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n        | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
