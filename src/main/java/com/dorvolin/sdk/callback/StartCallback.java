/*
 * Listener with one method, invoked when an operation starts.
 */
package com.dorvolin.sdk.callback;

public interface StartCallback {
    void onStart();
}
