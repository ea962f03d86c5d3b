// Stand-in for ByteDance AppLog (not served by any registry): the debug event sender; nothing is sent.
package com.ss.android.common.util;

public final class EventsSender {
    private static final EventsSender INSTANCE = new EventsSender();

    private EventsSender() {
    }

    public static EventsSender inst() {
        return INSTANCE;
    }

    public void setHost(String host) {
    }

    public void setSenderEnable(boolean enable) {
    }
}
