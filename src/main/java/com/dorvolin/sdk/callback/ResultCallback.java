/*
 * Reports completion, or an error described only by a message string.
 */
package com.dorvolin.sdk.callback;

public interface ResultCallback {
    void onError(String msg);
    void onComplete();
}
