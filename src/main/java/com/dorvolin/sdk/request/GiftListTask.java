/*
 * Fetches a list through BaseTask with no timeout and parses a non-empty reply into a
 * GiftListResponse. It goes to onModelSuccess and then to onModelSuccesses labelled
 * "GiftListResponseData".
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.GiftListResponse;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.util.LogUtil;

public class GiftListTask extends BaseTask {
    public GiftListTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
        listener.onModelSuccesses(response,"GiftListResponseData");
    }

    @Override
    public void onFail(Error errors) {
        listener.onModelFail(errors);
    }

    @Override
    protected void handleResponse(String result) {
        // A null or empty reply is reported as a 404 Error and logged. Any other body is treated
        // as success.
        if (TextUtils.isEmpty(result)) {
            onFail(new Error(404,"404 error"));
            LogUtil.logError("404 error");
        }else {
            GiftListResponse response = new GiftListResponse(result);
            onSuccess(response);
        }
    }
}
