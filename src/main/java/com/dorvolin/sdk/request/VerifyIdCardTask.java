/*
 * Sends an identity check through BaseTask with no timeout and parses a non-empty reply into a
 * StatusFailureResponse. A null or empty reply becomes a logged 404 Error.
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.StatusFailureResponse;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.util.LogUtil;

public class VerifyIdCardTask extends BaseTask{

    public VerifyIdCardTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Only the callback labelled "VerifyIdCardResponseData" is used. Any non-empty reply
        // arrives here, so the presenter must inspect the response to see whether the check
        // passed.
        listener.onModelSuccesses(response,"VerifyIdCardResponseData");
    }

    @Override
    public void onFail(Error errors) {
        listener.onModelFail(errors);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)){
            onFail(new Error(404,"404 error"));
            LogUtil.logError("404 error");
        }else {
            StatusFailureResponse response = new StatusFailureResponse(result);
            onSuccess(response);
        }
    }
}
