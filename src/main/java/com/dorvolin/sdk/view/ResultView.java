/*
 * Receives a request's start and finish, and its coded success response or error.
 */
package com.dorvolin.sdk.view;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponse;

public interface ResultView {
    void onResult(int code,BaseResponse response);
    void onResult(int code, Error error);
    void onStart();
    void onFinish();
}
