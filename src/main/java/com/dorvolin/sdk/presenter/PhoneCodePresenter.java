/*
 * Drives a two-step phone verification: requireCode asks for a code for a phone and type, then
 * checkCode submits the code received. Each step records its number in currentStep, builds a
 * request with the stored Context, and starts a task that is handed this presenter along with the
 * request. Results reach the attached ResultView through onModelSuccess and onModelFail, tagged
 * with the step number. cancelTask stops whichever step is current. A view must be attached with
 * attachView to see any of this.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.CheckCodeRequest;
import com.dorvolin.sdk.entity.request.RequireCodeRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.ResponseTask;
import com.dorvolin.sdk.request.StateCheckTask;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.view.ResultView;

public class PhoneCodePresenter implements Presenter {
	
	private ResultView view;
	
	private RequestTask requireCodeTask;
	
	private RequestTask checkCodeTask;
	
	private RequestTask unusedTask;
	
	// 1 while requesting the code, 2 while checking it
	private int currentStep;
	
	private Context context;
	
	public PhoneCodePresenter(Context context) {
		this.context = context;
	}

	@Override
	public void detachView(ResultView param) {
		this.view = null;
	}

	@Override
	public void attachView(ResultView param) {
		view = param;
	}

	@Override
	public boolean isViewAttached() {
		return view != null;
	}
	
	public void requireCode(String phone, String type){
		LogUtil.log("FindPwdPresent requireCode() is called");
		// The step number doubles as the result code the view receives, so a success at this step
		// arrives as onResult(1, response).
		currentStep = 1;
		RequireCodeRequest request = new RequireCodeRequest(context, phone, type);
		requireCodeTask = new ResponseTask(this, request);
		requireCodeTask.start();
	}
	
	public void checkCode(String phone, String code) {
		LogUtil.log("FindPwdPresent checkCode() is called");
		// Setting step 2 before the task starts means any later result or cancel is handled as the
		// check step, for example onResult(2, error) on failure.
		currentStep = 2;
		if(isViewAttached()) {
			view.onStart();
		}
		CheckCodeRequest request = new CheckCodeRequest(context, phone, code);
		checkCodeTask = new StateCheckTask(this, request);
		checkCodeTask.start();
	}
	
	@Override
	public void cancelTask(int resultCode) {
		LogUtil.log("user cancel the task of the FindPwdPresent");
		// Only the task of the current step is cancelled. Before either method has run,
		// currentStep is 0 and neither branch runs, but the view is still told TASK_CANCELED under
		// the caller's resultCode.
		if(requireCodeTask != null && 1 == currentStep) {
			requireCodeTask.cancelTask();
		} else if(checkCodeTask != null && 2 == currentStep) {
			checkCodeTask.cancelTask();
		}
		if(isViewAttached()) {
			view.onResult(resultCode, SDKConstants.TASK_CANCELED);
		}
	}


	@Override
	public void onModelSuccess(BaseResponse response) {
		// With no view attached the result is dropped; it is not kept for a later attachView.
		if(isViewAttached()) {
			view.onFinish();
			view.onResult(currentStep, response);
		}
	}

	@Override
	public void onModelFail(Error error) {
		if(isViewAttached()){
			view.onFinish();
			view.onResult(currentStep, error);
		}
	}

	@Override
	public void onModelSuccesses(BaseResponse response, String key) {
	}

}
