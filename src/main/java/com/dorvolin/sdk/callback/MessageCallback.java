/*
 * Listener that receives a single text message string from its caller.
 */
package com.dorvolin.sdk.callback;

public interface MessageCallback {
    void onMessage(String msg);
}
