/*
 * Logs in with a username and password. On success it stores both through AccountStorage and
 * records the username as the last one used. login keeps the credentials in fields until the
 * LoginTask answers. onModelSuccess then saves them and returns the response under request type 1,
 * and onModelFail returns the error the same way.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.request.RootLoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.request.LoginTask;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.AccountStorage;

public class LoginPresenter implements Presenter {

    private com.dorvolin.sdk.view.ResultView view;

    private com.dorvolin.sdk.request.RequestTask loginTask;

    private Context context;

    /**
     * Held from login until the response arrives; a second login before then overwrites them.
     */
    private String username;

    private String password;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void detachView(com.dorvolin.sdk.view.ResultView view) {
        this.view = null;
    }

    @Override
    public void onModelSuccesses(BaseResponse response, String classify) {

    }

    @Override
    public void attachView(com.dorvolin.sdk.view.ResultView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    public void login(String username, String password) {
        LogUtil.log("LoginPresent login() is called");
        if (isViewAttached()) {
            view.onStart();
        }
        this.username = username;
        this.password = password;
        RootLoginRequest rootLoginRequest = new RootLoginRequest(context, username, password);
        loginTask = new LoginTask(this, rootLoginRequest);
        loginTask.start();
    }

    /**
     * Cancels the running login task if any and reports SDKConstants.TASK_CANCELED under the
     * caller's request type.
     */
    @Override
    public void cancelTask(int requestType) {
        LogUtil.log("user cancel the task of the LoginPresent");
        if (loginTask != null) {
            loginTask.cancelTask();
        }
        if (isViewAttached()) {
            view.onResult(requestType, SDKConstants.TASK_CANCELED);
        }
    }

    @Override
    public void onModelSuccess(BaseResponse response) {
        // If the view has been detached nothing is saved, even though the login succeeded.
        if (isViewAttached()) {
            AccountStorage.saveLoginInfo(context, username, password);
            AccountStorage.saveUsername(context, username);
            view.onFinish();
            view.onResult(1, response);
        }
    }

    @Override
    public void onModelFail(com.dorvolin.sdk.entity.Error error) {
        if (isViewAttached()) {
            view.onFinish();
            view.onResult(1, error);
        }
    }
}
