/*
 * Callbacks for the account screen: show a message, close the activity, or navigate back.
 */
package com.dorvolin.sdk.app.listener;

/**
 * 账号页面（个人中心）的界面回调
 */
public interface AccountView {
    void showToast(String msg);

    void closeActivity();

    void goBack();
}
