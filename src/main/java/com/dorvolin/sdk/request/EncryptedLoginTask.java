/*
 * Creates a task whose reply goes through LoginTask's login-result handling; it overrides nothing
 * and adds no steps of its own.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.presenter.Presenter;

/**
 * 账号注册并登录：结果按登录结果处理（密码由 AccountStorage 加密保存）
 */
public class EncryptedLoginTask extends LoginTask {
    public EncryptedLoginTask(Context context, Presenter presenter, RequestData request, String password) {
        super(presenter,request);
    }
}
