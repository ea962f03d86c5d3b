package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.sdk.widget.LoadingDialog;

public abstract class BaseLayout implements View.OnClickListener,ResultView {

    protected Context context;
    private LoadingDialog loadingDialog;
    protected Activity activity;

    public BaseLayout(Activity activity) {
    	this.activity = activity;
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

    @Override
    public void onFinish() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

}
