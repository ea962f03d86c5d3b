/*
 * Drives two-step password recovery: first requesting a verification code for a phone number, then
 * checking the code the user entered. The step field records which request ran last. It selects
 * the task that cancelTask stops, and it is passed to view.onResult as the request type. The view
 * uses it to tell the code request (1) from the check (2).
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.request.CheckCodeRequest;
import com.dorvolin.sdk.entity.request.FindPwdCodeRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.request.StateCheckTask;
import com.dorvolin.sdk.request.StateQueryTask;
import com.dorvolin.sdk.util.LogUtil;

public class FindPwdPresenter implements Presenter {

    private com.dorvolin.sdk.view.ResultView view;

    private com.dorvolin.sdk.request.RequestTask requireCodeTask;

    private com.dorvolin.sdk.request.RequestTask checkCodeTask;

    private Context context;

    /**
     * 1 after requireCode, 2 after checkCode, 0 before either has run.
     */
    private int step;

    public FindPwdPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void detachView(com.dorvolin.sdk.view.ResultView view) {
        this.view = null;
    }

    @Override
    public void onModelSuccesses(BaseResponse response, String classify) {

    }

    @Override
    public void attachView(com.dorvolin.sdk.view.ResultView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    public void requireCode(String phone) {
        LogUtil.log("FindPwdPresent requireCode() is called");
        this.step = 1;
        FindPwdCodeRequest request = new FindPwdCodeRequest(context, phone);
        requireCodeTask = new StateQueryTask(this, request);
        requireCodeTask.start();
    }

    public void checkCode(String phone, String code) {
        LogUtil.log("FindPwdPresent checkCode() is called");
        this.step = 2;
        Toast.makeText(context,"test2",Toast.LENGTH_LONG).show();
        CheckCodeRequest request = new CheckCodeRequest(context, phone, code);
        checkCodeTask = new StateCheckTask(this,request);
        checkCodeTask.start();
    }

    @Override
    public void cancelTask(int requestType) {
        LogUtil.log("user cancel the task of the FindPwdPresent");
        // Only the task of the current step is cancelled; a code request still running when
        // checkCode starts is left alone.
        if (requireCodeTask != null && 1 == step) {
            requireCodeTask.cancelTask();
        } else if (checkCodeTask != null && 2 == step) {
            checkCodeTask.cancelTask();
        }
        if (isViewAttached()) {
            view.onResult(requestType, SDKConstants.TASK_CANCELED);
        }
    }

    @Override
    public void onModelSuccess(BaseResponse response) {
        // Success reports the step as the request type, for example 2 after checkCode.
        if (isViewAttached()) {
            view.onResult(this.step, response);
        }
    }

    @Override
    public void onModelFail(com.dorvolin.sdk.entity.Error error) {
        // Failure ends the view's progress with onFinish, then reports the error under the current
        // step.
        if (isViewAttached()) {
            view.onFinish();
            view.onResult(this.step, error);
        }
    }
}
