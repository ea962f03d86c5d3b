/*
 * Implementers receive one of three Back-key outcomes; none of the methods returns a value.
 */
package com.dorvolin.sdk.app.listener;

/**
 * 返回键处理的界面回调：提示、退出页面、网页后退
 */
public interface ExitListener {
    void showHint(String msg);

    void exitApp();

    void goBack();
}
