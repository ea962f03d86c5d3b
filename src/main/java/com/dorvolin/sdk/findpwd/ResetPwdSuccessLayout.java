/*
 * Shows the password-reset success page. setUsername must be called before initViews, because the
 * name is formatted into the hint string. The page uses no presenter, so the binding, result,
 * save, restore and cancel hooks are empty. Its only action is the confirm button, which opens the
 * token login page for that username.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.view.dialog.LoginDialog;

// 重置密码成功页，确定后用该账号回到登录页
public class ResetPwdSuccessLayout extends BaseLayout {

    private LoginDialog dialog;

    private int layoutId;

    private TextView hintText;
    private Button confirmButton;

    private String username;

    public ResetPwdSuccessLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    protected void initViews() {
        if (0 == layoutId) {
            layoutId = ResourceIdUtil.getLayoutId(context, "min77_resetpwd_success");
        }
        dialog.setContentView(layoutId);

        hintText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(context, "reset_pwd_success_hint_tv"));
        confirmButton = (Button) dialog.findViewById(ResourceIdUtil.getViewId(context, "reset_pwd_success_confirm_btn"));
        // The string resource is used as a format string, with the username filling its
        // placeholder; a null username is formatted as the text "null".
        hintText.setText(context.getString(ResourceIdUtil.getStringId(context, "min77_reset_pwd_hint_success"), username));
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void bindPresenter() {
    }

    @Override
    public void onClick(View v) {
        if (confirmButton == v) {
            EventTracker.trackEvent(activity, "重置密码成功页_确定");
            // Hands the username to the dialog, so the next login page starts with this account.
            dialog.showTokenInput(username);
        }
    }

    @Override
    public void onResult(int taskType, Error error) {
    }

    @Override
    public void onResult(int taskType, BaseResponse response) {
    }

    @Override
    protected void saveAccountInput() {
    }

    @Override
    protected void restoreInput() {
    }

    @Override
    protected void cancelRequest() {
    }
}
