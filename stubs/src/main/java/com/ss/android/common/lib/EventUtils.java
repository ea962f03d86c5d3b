// Stand-in for ByteDance AppLog (not served by any registry): the register event is not sent; a no-op.
package com.ss.android.common.lib;

public final class EventUtils {
    private EventUtils() {
    }

    public static void setRegister(String method, boolean success) {
    }
}
