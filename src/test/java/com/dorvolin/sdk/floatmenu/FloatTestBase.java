/*
 * Shared helpers for float-window tests, built on LoginTestBase. loginAs registers an account on
 * ApiServer, saves it locally so the login dialog is prefilled, logs in through the real dialog
 * and waits for the ball. touch, tapBall, shown and nextStarted then act on views by resource name
 * and on the intents the activity started.
 */
package com.dorvolin.sdk.floatmenu;

import android.content.Intent;
import android.view.MotionEvent;

import com.dorvolin.sdk.login.LoginTestBase;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** 悬浮窗测试共用：真实登录后（LoginDialog 显示悬浮球），按 id 点击/触摸悬浮窗里的控件 */
public abstract class FloatTestBase extends LoginTestBase {

    protected void loginAs(String user, String password) {
        // Saving both the password and the last username lets the login button submit without any
        // typing.
        ApiServer.addAccount(user, password);
        AccountStorage.saveLoginInfo(activity, user, password);
        AccountStorage.saveUsername(activity, user);
        login();
        click("login_login_btn");
        waitLoggedIn();
        waitView("float_ib");
    }

    protected void touch(String name, int action, float x, float y) {
        // The event has downTime and eventTime 0 and no meta state. idle() runs the posted work
        // afterwards, so the effects of the touch are visible as soon as this returns.
        waitView(name).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** 在悬浮球上点一下（按下与抬起同一点） */
    protected void tapBall() {
        touch("float_ib", MotionEvent.ACTION_DOWN, 100, 300);
        touch("float_ib", MotionEvent.ACTION_UP, 100, 300);
    }

    protected boolean shown(String name) {
        // True when a view with that resource name is currently found, false when view() returns
        // null.
        return view(name) != null;
    }

    protected Intent nextStarted() {
        // getNextStartedActivity consumes the intent it returns, so successive calls yield the
        // started intents in order, or null when none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
