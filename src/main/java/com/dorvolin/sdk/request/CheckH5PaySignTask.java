/*
 * Sends a request through BaseTask without a timeout and parses a non-empty reply into an
 * AuthResponse. The result goes to the presenter through onModelSuccess and then through
 * onModelSuccesses labelled "CheckH5PaySignResponseData".
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.AuthResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.presenter.Presenter;

public class CheckH5PaySignTask extends BaseTask {
    public CheckH5PaySignTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
        listener.onModelSuccesses(response,"CheckH5PaySignResponseData");
    }

    @Override
    public void onFail(Error errors) {
        listener.onModelFail(errors);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)){
            // A null or empty reply becomes a 404 Error, and unlike most of the other tasks
            // nothing is logged here.
            onFail(new Error(404,"404 error"));
        }else{
            AuthResponse response = new AuthResponse(result);
            onSuccess(response);
        }
    }
}
