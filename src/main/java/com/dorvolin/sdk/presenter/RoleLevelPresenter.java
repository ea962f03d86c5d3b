/*
 * Reports a role's id, name and level for the app id read from metadata, with the platform fixed
 * to "android". The constructor builds the request and starts the task at once, so creating the
 * object sends the report. No view is involved, and the view and cancel methods do nothing. Any
 * reply arrives in onModelSuccesses, which checks the response class name before casting.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RoleLevelRequest;
import com.dorvolin.sdk.entity.response.AuthStateResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.RoleLevelTask;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.view.ResultView;

public class RoleLevelPresenter implements Presenter {

    private RequestTask task;

    private String platform;

    private String appId;

    private String roleId;

    private String roleName;

    private String serverId;

    private String serverName;

    private String roleLevel;

    public RoleLevelPresenter(Context context, String roleId, String roleName, String roleLevel) {
        // appId comes from the app's metadata through MetadataHelper rather than from the caller.
        this.appId = MetadataHelper.getAppId(context);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.platform = "android";

        RoleLevelRequest request = new RoleLevelRequest(context, appId, this.roleId, roleName, this.roleLevel, this.platform);
        task = new RoleLevelTask(this, request);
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
        // Always false, so nothing in this presenter ever addresses a view.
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
        // The catch swallows any exception here, including a null className, a failed cast or a
        // null state text, so the caller sees no error.
        try {
            // className must be exactly "RoleLevelResponseData" for the response to be read as an
            // AuthStateResponse.
            if (className.equals("RoleLevelResponseData")) {
                AuthStateResponse res = (AuthStateResponse) response;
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
