/*
 * Callback contract between request tasks and a presenter: a view is attached or detached, the
 * task reports success or an Error, and cancelTask aborts it.
 */
package com.dorvolin.sdk.presenter;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.view.ResultView;

/**
 * 请求任务把结果交给的Presenter
 */
public interface Presenter {
    void attachView(ResultView view);
    boolean isViewAttached();
    void detachView(ResultView view);
    void cancelTask(int cancelTaskCode);
    void onModelFail(Error error);
    void onModelSuccess(BaseResponse result);
    void onModelSuccesses(BaseResponse result, String className);
}
