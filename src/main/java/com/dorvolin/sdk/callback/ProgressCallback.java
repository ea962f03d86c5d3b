/*
 * Signals that work has started, or that it failed with a message.
 */
package com.dorvolin.sdk.callback;

public interface ProgressCallback {
    void onStart();
    void onFail(String msg);
}
