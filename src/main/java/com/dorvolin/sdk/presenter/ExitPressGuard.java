/*
 * Applies the two-press exit rule for a ForumView: a press more than 2000 ms after the last one
 * shows a toast and restarts the timer, and a quicker second press calls exit.
 */
package com.dorvolin.sdk.presenter;

import com.dorvolin.sdk.app.listener.ForumView;

/**
 *  退出操作类
 */

public class ExitPressGuard {
    private ForumView callback;
    private long lastBackTime = 0;


    public ExitPressGuard(ForumView callback) {
        this.callback = callback;
    }


    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > 2000) {
            callback.showToast("再按一次返回");
            lastBackTime = now;
        } else {
            callback.exit();
        }
    }


}
