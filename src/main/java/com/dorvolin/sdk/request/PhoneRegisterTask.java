/*
 * Sends a phone registration request and hands the reply to the listener as a CredentialResponse.
 * handleResponse receives the raw reply text. An empty reply becomes a 404 failure, and any other
 * reply counts as success without any check of a state inside it.
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.CredentialResponse;
import com.dorvolin.sdk.presenter.Presenter;

/**
 * 手机号注册；监听者的 onModelSuccess 只接登录结果，这里只回调 onModelSuccesses
 */
public class PhoneRegisterTask extends BaseTask {

    public PhoneRegisterTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Tagged "PhoneAccountRegisterResponseData" so the listener can tell this result from the
        // others it receives.
        listener.onModelSuccesses(response,"PhoneAccountRegisterResponseData");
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
            CredentialResponse response = new CredentialResponse(result);
            onSuccess(response);
        }
    }
}
