/*
 * Listener with one no-argument method, invoked to signal that something is done.
 */
package com.dorvolin.sdk.callback;

public interface DoneCallback {
    void onDone();
}
