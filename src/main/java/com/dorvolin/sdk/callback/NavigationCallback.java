/*
 * Listener with two separate signals: a back navigation and a close.
 */
package com.dorvolin.sdk.callback;

public interface NavigationCallback {
    void onBack();
    void onClose();
}
