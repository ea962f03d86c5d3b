/*
 * Receives a logout outcome: success with no data, or an Error.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.entity.Error;

public interface LogoutCallback {

    void onSuccess();

    void onError(Error error);
}
