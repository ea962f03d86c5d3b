/*
 * Listener with one method, invoked when an operation times out.
 */
package com.dorvolin.sdk.callback;

public interface TimeoutCallback {
    void onTimeout();
}
