/*
 * Shows the set-new-password step of password recovery. setResetParams must supply the account,
 * phone and SMS code before initViews, because the hint text and the reset call both use them. On
 * confirm, a trimmed password that passes InputValidator.isValidLength goes to ResetPwdPresenter
 * along with those values. On success the page detaches and the dialog shows the success page for
 * the account; the back arrow returns to the find-password page.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.presenter.ResetPwdPresenter;
import com.dorvolin.sdk.util.ColorTextUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.dialog.LoginDialog;
import com.dorvolin.sdk.widget.Min77EditText;

// 找回密码：设置新密码页
public class ResetPwdLayout extends BaseLayout {

    private LoginDialog dialog;

    private int layoutId;

    private ImageView backImage;
    private TextView hintText;
    private Min77EditText pwdEdit;
    private Button confirmButton;

    private ResetPwdPresenter resetPwdPresenter;

    // 找回密码页传入：绑定的账号、手机号、短信验证码
    private String account;
    private String phone;
    private String code;

    public ResetPwdLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    /**
     * The values are only stored, with no checks; a null account would reach the hint and the
     * request as null.
     */
    public void setResetParams(String account, String phone, String code) {
        this.account = account;
        this.phone = phone;
        this.code = code;
    }

    @Override
    protected void initViews() {
        if (0 == layoutId) {
            layoutId = ResourceIdUtil.getLayoutId(context, "min77_resetpwd");
        }
        // The layout is set fresh each time, so the hint is rebuilt from the current account.
        dialog.setContentView(layoutId);

        backImage = (ImageView) dialog.findViewById(ResourceIdUtil.getViewId(context, "reset_pwd_back_iv"));
        hintText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(context, "reset_pwd_hint_tv"));
        pwdEdit = (Min77EditText) dialog.findViewById(ResourceIdUtil.getViewId(context, "reset_pwd_pwd_et"));
        confirmButton = (Button) dialog.findViewById(ResourceIdUtil.getViewId(context, "reset_pwd_confirm_btn"));

        // 提示：为账号 xxx 重置密码，账号高亮
        ColorTextUtil.setColorfulText(hintText, new int[]{Color.GRAY, 0xffff6010, Color.GRAY}, new String[]{
                context.getString(ResourceIdUtil.getStringId(context, "min77_reset_pwd_hint_begin")),
                account,
                context.getString(ResourceIdUtil.getStringId(context, "min77_reset_pwd_hint_end"))});

        backImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        restoreInput();
    }

    @Override
    protected void bindPresenter() {
        if (null == resetPwdPresenter) {
            resetPwdPresenter = new ResetPwdPresenter(context);
        }
        resetPwdPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (backImage == v) {
            EventTracker.trackEvent(activity, "重置密码页_后退");
            // Leaving by the back arrow detaches the presenter, just as a successful reset does.
            resetPwdPresenter.detachView(this);
            dialog.showFindPwd();
        } else if (confirmButton == v) {
            EventTracker.trackEvent(activity, "重置密码页_确定");
            String password = pwdEdit.getInputText().trim();
            // Only the length is checked here. A failure shows the reset-password error toast and
            // sends nothing.
            if (!InputValidator.isValidLength(password)) {
                ToastUtil.showResourceToast(context, "min77_reset_pwd_error");
                return;
            }
            // Passes the values stored by setResetParams plus the new password, in the order code,
            // phone, password, account.
            resetPwdPresenter.resetPwd(code, phone, password, account);
        }
    }

    @Override
    public void onResult(int taskType, BaseResponse response) {
        LogUtil.debug("reset password successfully");
        resetPwdPresenter.detachView(this);
        // The account is passed on so the success page can name it.
        dialog.showResetPwdSuccess(account);
    }

    @Override
    protected void saveAccountInput() {
    }

    @Override
    protected void restoreInput() {
        // Only focuses the password box; no earlier input comes back, since saveAccountInput
        // stores nothing.
        pwdEdit.focusEditText();
    }

    @Override
    protected void cancelRequest() {
        resetPwdPresenter.cancelTask(1);
    }
}
