/*
 * Listener notified once initialization has succeeded; it has no failure method.
 */
package com.dorvolin.sdk.callback;

public interface InitCallback {

    void onInitSuccess();

}
