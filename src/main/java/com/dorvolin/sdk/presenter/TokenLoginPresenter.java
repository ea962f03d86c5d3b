/*
 * Logs in again using a token stored per username instead of a password. login reads the token
 * from the "setToken" preferences and starts a LoginTask. On success, the password already stored
 * for that username is saved back and the username is recorded as the last one used. The response
 * then goes to the view under request type 1.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.request.TokenLoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.request.LoginTask;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.AccountStorage;

import java.util.Map;

public class TokenLoginPresenter implements Presenter {

    private com.dorvolin.sdk.view.ResultView view;

    private com.dorvolin.sdk.request.RequestTask loginTask;

    private Context context;

    private String username;

    /**
     * Username-to-password map read from AccountStorage after a successful login.
     */
    private Map<String , String> savedPasswords;

    private String token;

    public TokenLoginPresenter(Context context) {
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
        SharedPreferences prefs_getToken = context.getSharedPreferences("setToken", Context.MODE_PRIVATE);
        // A missing token defaults to an empty string, which is still sent in the request.
        token = prefs_getToken.getString(this.username, "");

        TokenLoginRequest tokenLoginRequest = new TokenLoginRequest(context, username, token);
        loginTask = new LoginTask(this, tokenLoginRequest);
        loginTask.start();
    }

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
        if (isViewAttached()) {
            savedPasswords = AccountStorage.getLoginInfo(context);
            // The stored password is read and written back for the same username, so it is
            // unchanged; saveUsername is what marks this account as last used.
            String password = savedPasswords.get(this.username);
            AccountStorage.saveLoginInfo(context, username, password);
            AccountStorage.saveUsername(context, username);
            view.onFinish();
            view.onResult(1, response);
        }
    }

    @Override
    public void onModelFail(com.dorvolin.sdk.entity.Error error) {
        // Any exception from the view callbacks is swallowed, so it does not propagate out of the
        // task's failure callback.
        try{
            if (isViewAttached()) {
                view.onFinish();
                view.onResult(1, error);
            }
        }catch (Exception e){

        }
    }
}
