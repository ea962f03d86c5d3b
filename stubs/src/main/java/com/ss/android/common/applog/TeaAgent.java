// Stand-in for ByteDance AppLog (not served by any registry): analytics are not sent; these calls do nothing.
package com.ss.android.common.applog;

import android.content.Context;

public final class TeaAgent {
    private TeaAgent() {
    }

    public static void init(TeaConfig config) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
