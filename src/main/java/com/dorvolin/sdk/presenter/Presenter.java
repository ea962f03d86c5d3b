package com.dorvolin.sdk.presenter;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.view.ResultView;

/**
 * 注册/登录操作的Presenter
 */
public interface Presenter {
    void attachView(ResultView registerView);
    boolean isViewAttached();
    void detachView(ResultView registerView);
    void cancelTask(int cancelTaskCode);
    void onModelFail(Error error);
    void onModelSuccess(BaseResponse result);
    void onModelSuccesses(BaseResponse result, String formData);
}
