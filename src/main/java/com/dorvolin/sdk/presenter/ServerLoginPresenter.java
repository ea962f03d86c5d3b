/*
 * Sends a server login report for a role: the app id from metadata, the role id and name, the
 * server id and platform "android". The constructor starts the task immediately, so each instance
 * sends one request. No view is ever attached and cancelTask does nothing, so the request cannot
 * be stopped through this object. onModelSuccesses reads replies whose class name is
 * "ServerLoginRequestData" as an AuthStatusResponse.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.ServerLoginRequest;
import com.dorvolin.sdk.entity.response.AuthStatusResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.ServerLoginTask;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.view.ResultView;

public class ServerLoginPresenter implements Presenter {

    private RequestTask task;

    private String platform;

    private String appId;

    private String roleId;

    private String roleName;

    private String serverId;

    private String serverName;

    private String roleLevel;

    public ServerLoginPresenter(Context context, String roleId, String roleName, String serverId) {
        // appId comes from metadata via MetadataHelper, not from the caller.
        this.appId = MetadataHelper.getAppId(context);
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.platform = "android";

        ServerLoginRequest request = new ServerLoginRequest(context, appId, this.roleId, roleName, this.serverId, this.platform);
        task = new ServerLoginTask(this, request);
        task.start();
    }

    @Override
    public void attachView(ResultView param) {
    }

    @Override
    public void detachView(ResultView param) {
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
        // A null className, a failed cast or a null state text throws here and is caught silently,
        // so failures never reach a caller.
        try {
            if (className.equals("ServerLoginRequestData")) {
                AuthStatusResponse res = (AuthStatusResponse) response;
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
