/*
 * Sends a request with a 5000 timeout, so BaseTask takes the executeWithTimeout path. A non-empty
 * reply is parsed into a SimpleResponse and reported to both presenter callbacks, labelled
 * "LoginAgainResponseData". A null or empty reply becomes a logged 404 Error.
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.SimpleResponse;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.util.LogUtil;

public class LoginAgainTask extends BaseTask {
    public LoginAgainTask(Presenter presenter, RequestData request) {
        super(presenter,request,5000);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
        listener.onModelSuccesses(response,"LoginAgainResponseData");
    }

    @Override
    public void onFail(Error errors) {
        listener.onModelFail(errors);
    }

    @Override
    protected void handleResponse(String result) {
        // Only emptiness decides failure; the state inside a non-empty reply is not checked here.
        if (TextUtils.isEmpty(result)) {
            onFail(new Error(404,"404 error"));
            LogUtil.logError("404 error");
        }else {
            SimpleResponse response = new SimpleResponse(result);
            onSuccess(response);
        }
    }
}
