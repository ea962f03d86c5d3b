/*
 * Reports a newly created game role to the server and, once creation is accepted, reports the same
 * role as online five minutes later. The constructor gathers the device id, app id, role id and
 * server id and sends the create request immediately. The task answers through onModelSuccesses
 * with a classify string naming the response type. The view methods are empty and isViewAttached
 * returns false, so this presenter drives no screen.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;
import android.os.Handler;

import com.dorvolin.sdk.request.CreateRoleTask;
import com.dorvolin.sdk.request.RoleOnlineTask;
import com.dorvolin.sdk.entity.request.CreateRoleRequest;
import com.dorvolin.sdk.entity.request.RoleOnlineRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.AuthResponse;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.util.DeviceInfoUtil;

public class CreateRolePresenter implements Presenter {

    private com.dorvolin.sdk.request.RequestTask createRoleTask;
    private com.dorvolin.sdk.request.RequestTask roleOnlineTask;

    private Context context;

    private String deviceId;
    private String appId;
    private String roleId;
    private String serverId;

    private String platform;

    private Handler handler;
    private Runnable roleRunnable;

    /**
     * Building the presenter is what sends the request; the platform is fixed to "android".
     */
    public CreateRolePresenter(Context context, String roleid, String serverId) {
        this.context = context;
        this.deviceId = DeviceInfoUtil.getDeviceId(this.context);
        this.appId = MetadataHelper.getAppId(this.context);
        this.roleId = roleid;
        this.serverId = serverId;
        this.platform = "android";

        CreateRoleRequest createRoleRequest = new CreateRoleRequest(this.context, deviceId, appId, roleId, serverId, platform);
        createRoleTask = new CreateRoleTask(this, createRoleRequest);
        createRoleTask.start();

    }

    @Override
    public void attachView(com.dorvolin.sdk.view.ResultView view) {

    }

    @Override
    public void detachView(com.dorvolin.sdk.view.ResultView view) {

    }

    @Override
    public void onModelSuccess(BaseResponse response) {

    }

    @Override
    public void onModelSuccesses(BaseResponse response, String classify) {
        // Any exception, such as a response that is not an AuthResponse, is swallowed, so a bad
        // reply simply skips the online report.
        try {
            if (classify.equals("CreateRoleResponseData")) {
                // Any state text other than "0" counts as accepted and schedules the online report
                // with the same ids.
                if (!(((AuthResponse) response).getStateText()).equals("0")) {
                    // new Handler() binds to the current thread's Looper, so this callback must
                    // run on a Looper thread; 300000 ms is five minutes.
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            RoleOnlineRequest request = new RoleOnlineRequest(context, deviceId, appId, roleId, serverId, platform);
                            roleOnlineTask = new RoleOnlineTask(CreateRolePresenter.this, request);
                            roleOnlineTask.start();
                        }
                    };
                    // 五分钟后上报角色在线
                    handler.postDelayed(r, 300000);
                }
            } else if (classify.equals("RoleOnlineResponseData")) {
                if (!(((AuthResponse) response).getStateText()).equals("0")) {

                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onModelFail(com.dorvolin.sdk.entity.Error error) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int requestType) {

    }
}
