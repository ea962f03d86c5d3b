/*
 * Checks a dynamic password token with the server and reports the reply, parsed as a
 * FailureResponse, to the listener. The only failure path here is an empty reply, reported as code
 * 404. A non-empty reply reaches onModelSuccess and then onModelSuccesses tagged
 * "VerifyDynamicPasswordResponseData".
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.FailureResponse;
import com.dorvolin.sdk.presenter.Presenter;

/**
 * 动态密码（令牌）校验
 */
public class VerifyPasswordTask extends BaseTask {

    public VerifyPasswordTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
        listener.onModelSuccesses(response,"VerifyDynamicPasswordResponseData");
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
            FailureResponse response = new FailureResponse(result);
            onSuccess(response);
        }
    }
}
