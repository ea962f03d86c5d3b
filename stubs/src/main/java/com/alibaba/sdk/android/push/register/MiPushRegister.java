// Stand-in for Alibaba push (not served by any registry): Xiaomi auxiliary push registration, a no-op.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MiPushRegister {
    private MiPushRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
