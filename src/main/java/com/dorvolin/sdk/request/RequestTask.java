/*
 * Lets callers start or cancel a request task and receive its success or failure.
 */
package com.dorvolin.sdk.request;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponse;

public interface RequestTask {

    void start();

    void onSuccess(BaseResponse response);

    void onFail(Error errors);

    boolean cancelTask();
}
