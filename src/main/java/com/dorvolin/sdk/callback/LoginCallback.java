/*
 * Receives a login outcome: response data on success, or an Error on failure.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.LoginResponseData;

public interface LoginCallback {

    void onSuccess(LoginResponseData loginResponseData);

    void onError(Error error);
}
