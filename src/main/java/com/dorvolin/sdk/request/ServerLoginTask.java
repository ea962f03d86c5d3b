/*
 * Reports entry into a server and delivers the reply as an AuthStatusResponse. handleResponse
 * decides only on emptiness: empty text fails with code 404, and anything else succeeds. A success
 * goes to onModelSuccess and then to onModelSuccesses with the tag "ServerLoginRequestData", so
 * listeners must match that exact string.
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.AuthStatusResponse;
import com.dorvolin.sdk.presenter.Presenter;

/**
 * 进入区服上报
 */
public class ServerLoginTask extends BaseTask {

    public ServerLoginTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
        listener.onModelSuccesses(response,"ServerLoginRequestData");
    }

    @Override
    public void onFail(Error errors) {
        listener.onModelFail(errors);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)){
            onFail(new Error(404,"404 error"));
        }else{
            AuthStatusResponse response = new AuthStatusResponse(result);
            onSuccess(response);
        }
    }
}
