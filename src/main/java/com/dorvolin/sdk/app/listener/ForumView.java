/*
 * Forum screen callbacks: show a text message or leave the screen.
 */
package com.dorvolin.sdk.app.listener;

/**
 * 论坛页面的界面回调
 */
public interface ForumView {
    void showToast(String msg);

    void exit();
}
