/*
 * Requests a token through BaseTask with no timeout and parses a non-empty reply into a
 * SessionResponse. It is delivered through onModelSuccess and then through onModelSuccesses
 * labelled "GetTokenResponseData".
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.SessionResponse;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.util.LogUtil;

public class GetTokenTask extends BaseTask {

    public GetTokenTask(Presenter presenter, RequestData request){
        super(presenter, request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
        listener.onModelSuccesses(response,"GetTokenResponseData");
    }

    @Override
    public void onFail(Error errors) {
        listener.onModelFail(errors);
    }

    @Override
    protected void handleResponse(String result) {
        // Null and "" both become a 404 Error and are logged. Any other body is wrapped and
        // reported as success without checking its content.
        if (TextUtils.isEmpty(result)){
            onFail(new Error(404,"404 error"));
            LogUtil.logError("404 error");
        }else{
            SessionResponse response = new SessionResponse(result);
            onSuccess(response);
        }
    }
}
