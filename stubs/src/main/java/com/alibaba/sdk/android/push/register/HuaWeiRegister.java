// Stand-in for Alibaba push (not served by any registry): Huawei auxiliary push registration, a no-op.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
