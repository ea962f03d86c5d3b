/*
 * Base for the pages hosted in the login dialog. show() builds the views, then binds the
 * presenter. As a ResultView it shows a shared loading dialog while a request runs and turns
 * request errors into toasts. Subclasses supply view setup, presenter binding, input save and
 * restore, and request cancellation.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.sdk.widget.LoadingDialog;

public abstract class BaseLayout implements View.OnClickListener,ResultView {

    protected Context context;
    private LoadingDialog loadingDialog;
    protected Activity activity;

    public BaseLayout(Activity activity) {
    	this.activity = activity;
        // The application context serves toasts and resource lookups, while activity is kept for
        // windows such as the loading dialog.
        context = activity.getApplicationContext();
    }

    public void show() {
        initViews();
        bindPresenter();
    }

    protected abstract void initViews();

    protected abstract void bindPresenter();
    
    protected abstract void saveAccountInput();
    
    protected abstract void restoreInput();
    
    protected abstract void cancelRequest();

    @Override
    public void onStart() {
        // Created once and reused for later requests; cancelling it calls the subclass's
        // cancelRequest.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(activity, true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRequest();
                }
            });
        }

        loadingDialog.show();
    }

    // 请求失败：网络错误、用户取消、服务器的提示
    @Override
    public void onResult(int taskType, Error error) {
        if (-1010 == error.getCode()) {
            if (TextUtils.isEmpty(error.getMsg())) {
                ToastUtil.showToast(context, "网络无法连接，请检查网络");
            } else {
                ToastUtil.showToast(context, "网络异常，HTTP-Code:" + error.getMsg());
            }
        } else if (-1002 == error.getCode()) {
            LogUtil.error("user cancel the task");
        } else {
            ToastUtil.showToast(context, error.getMsg());
        }
    }

    @Override
    public void onFinish() {
        // The null check covers a finish that arrives before any onStart created the dialog.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

}
