/*
 * Calls the SDK's role report methods directly and checks that each reaches the stub server with
 * its role id. reported polls the server's last parameters for an action until the key holds the
 * expected value, so each call is confirmed before the next starts.
 */
package com.dorvolin.h5;

import android.app.Application;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkRoleCallsTest {

    private static void reported(String ac, String key, String value) {
        TestUtil.waitFor(() -> ApiServer.lastParams(ac) != null && value.equals(ApiServer.lastParams(ac).get(key)));
    }

    /** 游戏直接调用 SDK 的角色上报：创建角色（5 分钟后角色在线）、角色在线、升级、切换服务器 */
    @Test
    public void sdkRoleCallsReachServer() {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer.pointAppAt(app);
        SYSSWLSDK sdk = SYSSWLSDK.getInstance();
        sdk.roleOnline(app, "on-1", "s1");
        reported("roleOnline", "role_id", "on-1");
        sdk.roleLevel(app, "lv-1", "name", "12");
        reported("roleLevel", "role_id", "lv-1");
        sdk.serverLogin(app, "srv-1", "name", "s2");
        reported("serverLogin", "role_id", "srv-1");
        sdk.createRole(app, "new-1", "s3");
        reported("createRole", "role_id", "new-1");
        // Each poll advances the main looper by 5 minutes, so the delayed report fires without
        // real waiting. It is told apart from the earlier roleOnline by its role id, new-1.
        TestUtil.waitFor(() -> { // 5 分钟后
            ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
            return "new-1".equals(ApiServer.lastParams("roleOnline").get("role_id"));
        });
    }
}
