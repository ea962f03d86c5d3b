// Stand-in for Alibaba push (not served by any registry): the push service interface SYSSWLSDK calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
