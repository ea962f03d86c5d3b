// Stand-in for ByteDance AppLog (not served by any registry): builder of TeaConfig, used by
// SYSSWLSDK.AppLogInit. Nothing is sent, so the values are not kept.
package com.ss.android.common.applog;

import android.content.Context;

public final class TeaConfigBuilder {
    private TeaConfigBuilder() {
    }

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAppName(String appName) {
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig();
    }
}
