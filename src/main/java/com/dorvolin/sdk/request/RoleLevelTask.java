/*
 * Sends a role level report and turns any non-empty reply into an AuthStateResponse. Success is
 * reported twice: first through onModelSuccess, then through onModelSuccesses tagged
 * "RoleLevelResponseData", so a listener may react on either path. An empty reply fails with code
 * 404 instead.
 */
package com.dorvolin.sdk.request;

import android.text.TextUtils;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RequestData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.AuthStateResponse;
import com.dorvolin.sdk.presenter.Presenter;

/**
 * 角色等级上报（也用于上报推送设备号）
 */
public class RoleLevelTask extends BaseTask {

    public RoleLevelTask(Presenter presenter, RequestData request) {
        super(presenter,request);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        listener.onModelSuccess(response);
        listener.onModelSuccesses(response,"RoleLevelResponseData");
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
            // No state check happens here, so a non-empty reply always counts as success.
            AuthStateResponse response = new AuthStateResponse(result);
            onSuccess(response);
        }
    }
}
