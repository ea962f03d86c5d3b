/*
 * Reports a role as online on a server, sending the device id, the app id from metadata, the role
 * and server ids, and platform "android". Construction builds the request and starts the task
 * immediately. The presenter has no view, and its view and cancel methods do nothing. Replies
 * arrive in onModelSuccesses and are matched by class name before being read as an AuthResponse.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RoleOnlineRequest;
import com.dorvolin.sdk.entity.response.AuthResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.RoleOnlineTask;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.MetadataHelper;

public class RoleOnlineReportPresenter implements Presenter {

    private RequestTask task;

    private String deviceId;
    private String platform;

    private String appId;

    private String roleId;

    private String serverId;

    public RoleOnlineReportPresenter(Context context, String roleId, String serverId) {
        // Device id and app id are read through the Context here, so the caller supplies only the
        // role and server ids.
        this.deviceId = DeviceInfoUtil.getDeviceId(context);
        this.appId = MetadataHelper.getAppId(context);
        this.roleId = roleId;
        this.serverId = serverId;
        this.platform = "android";

        RoleOnlineRequest request = new RoleOnlineRequest(context, deviceId, appId, this.roleId, this.serverId, this.platform);
        task = new RoleOnlineTask(this, request);
        task.start();
    }

    @Override
    public void attachView(com.dorvolin.sdk.view.ResultView param) {

    }

    @Override
    public void detachView(com.dorvolin.sdk.view.ResultView param) {
    }

    @Override
    public boolean isViewAttached() {
        // Always false, so no view is ever addressed by this presenter.
        return false;
    }

    @Override
    public void cancelTask(int resultCode) {

    }

    @Override
    public void onModelSuccess(BaseResponse response) {

    }

    @Override
    public void onModelSuccesses(BaseResponse response, String className) {
        // Any exception, such as a null className, a failed cast or a null state text, is caught
        // and dropped without a trace.
        try {
            // Only a class name of exactly "RoleOnlineResponseData" leads to the cast to
            // AuthResponse.
            if (className.equals("RoleOnlineResponseData")) {
                AuthResponse res = (AuthResponse) response;
                if (res.getStateText().equals("0")) {

                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onModelFail(Error error) {
    }
}
