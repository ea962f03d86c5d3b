/*
 * Queries an account state through BaseTask with no timeout. A body containing "{" is parsed into
 * an AccountResponse, and its state field chooses success or failure; any other body is reported
 * as an Error with code -1010.
 */
package com.dorvolin.sdk.request;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.AccountResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.presenter.Presenter;

public class StateQueryTask extends BaseTask {
    public StateQueryTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
    }

    @Override
    public void onFail(Error errors) {
        listener.onModelFail(errors);
    }

    @Override
    protected void handleResponse(String result) {
        // a body without JSON is reported as an error carrying the raw text
        if (result.indexOf("{") != -1){
            AccountResponse response = new AccountResponse(result);
            // State 1 means success and is passed to onModelSuccess only. For example, state 0
            // sends response.getError() to onModelFail instead.
            if (1 == response.getState()){
                onSuccess(response);
            }else{
                onFail(response.getError());
            }
        }else {
            onFail(new Error(-1010,result));
        }
    }
}
