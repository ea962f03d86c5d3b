/*
 * Resets a password with a verification code in one request and, on success, saves the account and
 * new password locally through AccountStorage. resetPwd keeps account and password in fields
 * because the save happens later, in onModelSuccess, after the task started with this presenter
 * has finished. The attached view gets onStart, then onFinish and onResult with result code 1 for
 * success or failure.
 */
package com.dorvolin.sdk.presenter;

import android.content.Context;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.ResetPwdRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.StateCheckTask;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.view.ResultView;

public class ResetPwdPresenter implements Presenter{
	
	private Context context;
	
	private ResultView view;
	
	private RequestTask task;
	
	private String account;
	
	private String password;
	
	public ResetPwdPresenter(Context context) {
		this.context = context;
	}
	
	public void resetPwd(String code, String phone, String password, String account) {
		LogUtil.log("ResetPwdPresent resetPwd() is called");
		// The phone, not the account, goes into the request. The account is held only for the
		// local save after success.
		this.account = account;
		this.password = password;
		if(isViewAttached()) {
			view.onStart();
		}
		ResetPwdRequest request = new ResetPwdRequest(context, code, phone, password);
		task = new StateCheckTask(this, request);
		task.start();
	}

	@Override
	public void detachView(ResultView param) {
		this.view = null;
	}

	@Override
	public void attachView(ResultView param) {
		this.view = param;
	}

	@Override
	public boolean isViewAttached() {
		return view != null;
	}

	@Override
	public void cancelTask(int resultCode) {
		LogUtil.log("user cancel the task of the ResetPwdPresent");
		// Stops the last task started. The view is told TASK_CANCELED even when no task has ever
		// been started.
		if(task != null) {
			task.cancelTask();
		}
		if(isViewAttached()) {
			view.onResult(resultCode, SDKConstants.TASK_CANCELED);
		}
	}

	@Override
	public void onModelSuccess(BaseResponse response) {
		// The save sits inside the view check, so a success that arrives after detachView stores
		// nothing locally.
		if(isViewAttached()) {
			AccountStorage.saveLoginInfo(context, account, password);
			view.onFinish();
			view.onResult(1, response);
		}
	}

	@Override
	public void onModelFail(Error error) {
		if(isViewAttached()){
			view.onFinish();
			view.onResult(1, error);
		}
	}

	@Override
	public void onModelSuccesses(BaseResponse response, String key) {
	}

}
