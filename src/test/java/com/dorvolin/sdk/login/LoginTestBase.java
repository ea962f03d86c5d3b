/*
 * Shared base for login tests: each test gets a fresh Activity and an SDK initialised against
 * ApiServer, with the static session fields blanked and a logout issued. Subclasses call login(),
 * then find views by id name across every window (the Activity, dialogs and overlays) and click
 * them or type into them. After each action, the paused main looper is advanced so that queued UI
 * work runs. tearDown puts back the ApiServer settings that tests may have switched on.
 */
package com.dorvolin.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.widget.Min77EditText;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** 登录测试共用：一个 Activity 上初始化 SDK、调 login，按 id 在所有窗口（对话框和悬浮层）里找控件点击/输入 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    protected Activity activity;
    /**
     * Set by the login callback; it stays null until a login succeeds, and waitLoggedIn polls for
     * it to become non-null.
     */
    protected LoginResponseData loggedIn;
    protected boolean loggedOut;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiServer.pointAppAt(activity);
        // The SDK keeps session state in static fields that outlive a single test. They are
        // blanked before init so that one test's token or flags cannot leak into the next.
        SDKConstants.TOKEN = "";
        SDKConstants.REGISTER_FLAG = "";
        SDKConstants.BACK_TO_TOKEN_INPUT = "";
        SYSSWLSDK.getInstance().init(activity, false, () -> { });
        // Init answers asynchronously. The "bbs" key appearing in the SysInfo preferences is taken
        // as the sign that the init answer has been stored, so logout and login run only after it.
        TestUtil.waitFor(() -> activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE).contains("bbs"));
        // A logout is issued so that tests begin without a session; loggedOut only records that
        // the SDK reported success.
        SYSSWLSDK.getInstance().logout(new LogoutCallback() {
            public void onSuccess() { loggedOut = true; }
            public void onError(Error error) { }
        });
    }

    @After
    public void tearDown() {
        // Turns off the notice and ID-check settings a test may have enabled on ApiServer, so they
        // do not carry into later tests.
        ApiServer.setLoginNotice(false);
        ApiServer.setNoticeNumber(0);
        ApiServer.setSysInfo("user_idcard_check", "0");
        ApiServer.setSysInfo("user_idcard_check_need", "0");
    }

    protected void login() {
        SYSSWLSDK.getInstance().login(activity, new LoginCallback() {
            public void onSuccess(LoginResponseData data) { loggedIn = data; }
            public void onError(Error error) { }
        });
        // Runs the main looper's queued tasks, so the login UI is already on screen when login()
        // returns.
        idle();
    }

    /** 最上层窗口中 id 为 name 的控件，没有时为 null */
    protected View view(String name) {
        // WindowManagerGlobal is a hidden framework class. Its singleton and its mViews list of
        // root views (one per window, in the order they were added) are reached by reflection.
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        int id = ResourceIdUtil.getViewId(activity, name);
        // Scanning from the end checks the newest window first. For example, if both the Activity
        // and a dialog above it hold a visible view with this id, the dialog's view is returned.
        // Matches that are not shown are skipped.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    protected View waitView(String name) {
        // Polls until a shown match exists, then looks it up again, because the lambda's result is
        // not kept.
        TestUtil.waitFor(() -> view(name) != null);
        return view(name);
    }

    protected void click(String name) {
        waitView(name).performClick();
        idle();
    }

    /** 在输入框（或 Min77EditText 的输入框）中输入 */
    protected void type(String name, String text) {
        View v = waitView(name);
        // A Min77EditText match wraps the real field, so the text goes to its child with id
        // min77_edit_et; any other match must itself be a TextView.
        if (v instanceof Min77EditText) {
            v = v.findViewById(ResourceIdUtil.getViewId(activity, "min77_edit_et"));
        }
        ((TextView) v).setText(text);
    }

    protected String text(String name) {
        return ((TextView) waitView(name)).getText().toString();
    }

    protected void waitLoggedIn() {
        TestUtil.waitFor(() -> loggedIn != null);
    }

    /** 等待这条提示出现 */
    protected void waitToast(String message) {
        TestUtil.waitFor(() -> ShadowToast.showedToast(message));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void seconds(int s) {
        // Advances the looper clock by s seconds and runs every task that falls due in that span,
        // so delayed work can pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }
}
