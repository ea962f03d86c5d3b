/*
 * Runs a request through BaseTask with no timeout and hands the presenter a SendResponse parsed
 * from the reply, or a 404 Error when the reply is null or empty. On success the same response
 * goes to onModelSuccess and then to onModelSuccesses labelled "AccountGetCodeResponseData".
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.SendResponse;
import com.dorvolin.sdk.presenter.Presenter;

public class AccountGetCodeTask extends BaseTask {
    public AccountGetCodeTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
        listener.onModelSuccesses(response,"AccountGetCodeResponseData");
    }

    @Override
    public void onFail(Error errors) {
        listener.onModelFail(errors);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)){
            onFail(new Error(404,"404 error"));
            // Logs through android.util.Log at warning level under the tag "!!", after the
            // presenter has already been told of the failure.
            Log.w("!!","404 error!!!");
        }else{
            SendResponse response = new SendResponse(result);
            onSuccess(response);
        }
    }
}
