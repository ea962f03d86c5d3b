/*
 * Receives a payment outcome as one of success, an Error, or cancellation.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.entity.Error;

public interface PayCallback {

    void onSuccess();

    void onError(Error error);

    void onCancel();
}
