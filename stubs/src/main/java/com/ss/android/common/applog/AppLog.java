// Stand-in for ByteDance AppLog (not served by any registry): page lifecycle hooks, which do nothing here.
package com.ss.android.common.applog;

import android.content.Context;

public final class AppLog {
    private AppLog() {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
