/*
 * Runs phone-number password recovery inside a LoginDialog. requireCode validates the phone and
 * asks FindPwdPresenter for a code. A successful reply stores the bound account and starts a
 * 60-second countdown on the request button. confirm validates phone and code and calls checkCode;
 * on success, with a non-empty bound account, the dialog switches to its reset screen with
 * account, phone and code. pendingRequestType tracks the latest presenter request so cancelRequest
 * targets it. The online-service and tb_ling_login taps start tasks directly, and onModelSuccesses
 * opens the URLs they return.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.KefuUrlRequest;
import com.dorvolin.sdk.entity.request.SysInfoRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.AccountResponse;
import com.dorvolin.sdk.entity.response.UrlResponse;
import com.dorvolin.sdk.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.presenter.FindPwdPresenter;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.GetServicerURLTask;
import com.dorvolin.sdk.request.GetSystemInfoTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.sdk.view.dialog.LoginDialog;
import com.dorvolin.sdk.widget.Min77EditText;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdByPhoneLayout extends BaseLayout implements Presenter, Min77EditText.OnEtFocusChangeListener {

    /**
     * These are the taskType values onResult compares against and the values stored in
     * pendingRequestType for cancelTask.
     */
    public static final int REQUEST_REQUIRE_CODE = 1;
    public static final int REQUEST_RESET_PASSWORD = 2;

    /**
     * 最后获得焦点的编辑框类型
     *
     * @see Min77EditText
     */
    private String focusedField;

    private Activity hostActivity;

    private LoginDialog dialog;

    /**
     * 0 means unresolved; each id is looked up by name once and reused when the screen is rebuilt.
     */
    private int layoutId;
    private int backImageId;
    private int phoneEditId;
    private int codeEditId;
    private int requireCodeButtonId;
    private int confirmButtonId;
    private int gmImageId;

    private ImageView backImage;
    private Min77EditText phoneEdit;
    private Min77EditText codeEdit;
    private Button requireCodeButton;
    private Button confirmButton;
    private TextView onlineServiceText;
    private RelativeLayout tbLingLoginLayout;

    private FindPwdPresenter findPwdPresenter;
    /**
     * Stays 0 until the first request. Afterwards it holds the type of the last request started,
     * even after that request finishes.
     */
    private int pendingRequestType;
    /**
     * 离开页面时缓存的手机号
     */
    private String savedPhone;
    /**
     * 请求验证码后返回的绑定账号，供重置密码时使用
     */
    private String boundAccount;

    /**
     * Seconds left before the code button re-enables; 0 means no countdown. The field survives
     * screen rebuilds and stops a second timer from starting.
     */
    private int countdown;
    private Handler handler;
    private RequestTask systemInfoTask;

    /**
     * Called once per layout; the main-looper handler it creates carries Timer ticks onto the UI
     * thread.
     */
    public FindPwdByPhoneLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.hostActivity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    protected void initViews() {
        /*先找到根布局并设置上去*/
        if (0 == layoutId) {
            layoutId = ResourceIdUtil.getLayoutId(context, "min77_findpwd");
        }
        // Replaces the dialog content, so views are looked up only after this call.
        dialog.setContentView(layoutId);

        if (0 == backImageId) {
            backImageId = ResourceIdUtil.getViewId(context, "find_pwd_back_iv");
        }
        if (0 == phoneEditId) {
            phoneEditId = ResourceIdUtil.getViewId(context, "find_pwd_phone_et");
        }
        if (0 == codeEditId) {
            codeEditId = ResourceIdUtil.getViewId(context, "find_pwd_code_et");
        }
        if (0 == requireCodeButtonId) {
            requireCodeButtonId = ResourceIdUtil.getViewId(context, "find_pwd_require_code_btn");
        }
        if (0 == confirmButtonId) {
            confirmButtonId = ResourceIdUtil.getViewId(context, "find_pwd_confirm_btn");
        }
        if (0 == gmImageId) {
            gmImageId = ResourceIdUtil.getViewId(context, "find_pwd_gm_iv");
        }

        backImage = dialog.findViewById(backImageId);
        phoneEdit = dialog.findViewById(phoneEditId);
        phoneEdit.setHint("请输入手机号");
        phoneEdit.setNumericInput();
        codeEdit = dialog.findViewById(codeEditId);
        codeEdit.setHint("请输入验证码");
        codeEdit.setNumericInput();
        requireCodeButton = dialog.findViewById(requireCodeButtonId);
        confirmButton = dialog.findViewById(confirmButtonId);
        // The view under the gm id is used as the online-service button and is read as a TextView.
        onlineServiceText = dialog.findViewById(gmImageId);
        tbLingLoginLayout = dialog.findViewById(ResourceIdUtil.getViewId(hostActivity, "tb_ling_login"));

        phoneEdit.setOnEtFocusChangeListener(this);
        codeEdit.setOnEtFocusChangeListener(this);

        backImage.setOnClickListener(this);
        requireCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        onlineServiceText.setOnClickListener(this);
        tbLingLoginLayout.setOnClickListener(this);
        // Runs last because it writes into the views found above.
        restoreInput();
    }


    @Override
    public void onResult(int taskType, Error error) {
        // Code -1010 shows a connectivity toast, with the message appended as the HTTP code when
        // one exists. Code -1002 is only logged. Any other code shows the server message.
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
    public void onResult(int taskType, BaseResponse response) {
        LogUtil.debug("require code successfully, so disable the button");

        // A code reply stores the account and starts the countdown. A check reply moves to the
        // reset screen only if an account was stored by an earlier code reply.
        if (REQUEST_REQUIRE_CODE == taskType) {
            // The account may be empty here; it is checked only when confirm succeeds.
            boundAccount = ((AccountResponse) response).getAccount();
            startCountdown();
        } else if (REQUEST_RESET_PASSWORD == taskType) {
            if (validateBoundAccount(boundAccount)) {
                findPwdPresenter.detachView(this);
                saveAccountInput();
                // Posting defers the screen switch until this callback returns. Phone and code are
                // read from the edit boxes when the runnable runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.showResetPwd(boundAccount, phoneEdit.getInputText(), codeEdit.getInputText());
                    }
                });


            }
        }
    }

    @Override
    public void onClick(View v) {
        if (backImage == v) {
            EventTracker.trackEvent(hostActivity, "找回密码页_后退");
            // Compares the constant to the string "1" to choose which screen the back arrow
            // returns to.
            if (SDKConstants.BACK_TO_TOKEN_INPUT.equals("1")) {
                backToTokenInput();
            } else {
                backToPasswordLogin();
            }
        } else if (onlineServiceText == v) {
            openOnlineService();
            EventTracker.trackEvent(hostActivity, "找回密码页_在线客服");
        } else if (confirmButton == v) {
            confirm();
            EventTracker.trackEvent(hostActivity, "找回密码页_确定");
        } else if (requireCodeButton == v) {
            EventTracker.trackEvent(hostActivity, "找回密码页_获取验证码");
            requireCode();
        } else if (tbLingLoginLayout == v) {
            // Started directly, not through the presenter, so cancelRequest does not cancel it.
            SysInfoRequest sysInfoRequest = new SysInfoRequest(activity);
            systemInfoTask = new GetSystemInfoTask(this, sysInfoRequest);
            systemInfoTask.start();
        }
    }

    private void requireCode() {
        LogUtil.debug("FindPwdLayout doRequireCode() called");
        String phone = phoneEdit.getInputText();
        if (validatePhone(phone)) {
            pendingRequestType = REQUEST_REQUIRE_CODE;
            findPwdPresenter.requireCode(phone);
        }
    }

    /**
     * The phone is validated first and the code inside resetPassword; both must pass before any
     * request is sent.
     */
    private void confirm() {
        String code = codeEdit.getInputText();
        String phone = phoneEdit.getInputText();

        if (validatePhone(phone)) {
            resetPassword(phone, code);
        }
    }

    private RequestTask servicerTask;

    /**
     * The task reports back through onModelSuccesses with className GetServicerURLResponseData.
     */
    private void openOnlineService() {
        KefuUrlRequest request = new KefuUrlRequest(context);
        servicerTask = new GetServicerURLTask(this, request);
        servicerTask.start();
    }

    private void backToTokenInput() {
        /*离开当前页面前解除绑定*/
        findPwdPresenter.detachView(this);
        saveAccountInput();
        dialog.showTokenInput();
    }

    private void backToPasswordLogin() {
        /*离开当前页面前解除绑定*/
        findPwdPresenter.detachView(this);
        saveAccountInput();
        dialog.showPasswordLogin();
    }

    /**
     * Only verifies the code through checkCode; the password itself is reset on the dialog's reset
     * screen.
     */
    private void resetPassword(String phone, String code) {
        if (validateCode(code)) {
            pendingRequestType = REQUEST_RESET_PASSWORD;
            findPwdPresenter.checkCode(phone, code);
        }
    }


    @Override
    public void detachView(ResultView view) {
    }


    @Override
    public void onModelSuccess(BaseResponse data) {
    }

    @Override
    public void onModelFail(Error error) {
    }

    @Override
    public void cancelTask(int type) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void attachView(ResultView view) {
    }

    @Override
    protected void bindPresenter() {
        // The presenter is created once per layout and re-attached on every bind.
        if (null == findPwdPresenter) {
            findPwdPresenter = new FindPwdPresenter(this.context);
        }
        findPwdPresenter.attachView(this);
    }

    @Override
    protected void saveAccountInput() {
        // Only the phone is saved; the code box starts empty after a rebuild.
        savedPhone = phoneEdit.getInputText();
    }

    @Override
    protected void restoreInput() {
        // Focus returns to the code box only if it was the last to gain focus; otherwise the phone
        // box is focused, including on first display.
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setInputText(savedPhone);
        }
        if ("code".equals(focusedField)) {
            codeEdit.focusEditText();
        } else {
            phoneEdit.focusEditText();
        }

        // The timer keeps running while the screen is rebuilt. Its ticks read the
        // requireCodeButton field each time, so they reach the button that initViews just
        // assigned.
        if (countdown > 0) {
            requireCodeButton.setEnabled(false);
            requireCodeButton.setText(countdown + "s");
        }
    }

    private void startCountdown() {
        // A running countdown is never restarted, so repeated successful code replies inside 60
        // seconds do not reset it.
        if (countdown > 0) {
            return;
        }
        final Timer timer = new Timer();
        // Example: the first tick at 0 ms shows "60s" and drops countdown to 59. The tick at about
        // 59 s shows "1s" and drops it to 0, and the next tick re-enables the button and cancels
        // the timer.
        countdown = 60;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs on a background thread; posting through the main-looper handler keeps
                // every read and write of countdown on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown == 0) {
                            timer.cancel();
                            // The view post adds one more UI-thread hop, so the button text can
                            // lag the countdown field by one queued message.
                            requireCodeButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    requireCodeButton.setEnabled(true);
                                    requireCodeButton.setText(context.getResources()
                                            .getString(ResourceIdUtil.getStringId(context, "min77_require_code")));
                                }
                            });
                        } else {
                            requireCodeButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    requireCodeButton.setEnabled(false);
                                    requireCodeButton.setText(countdown + "s");
                                }
                            });
                            countdown--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void cancelRequest() {
        // Cancels whichever of the two request types was started last; 0 if none was.
        findPwdPresenter.cancelTask(pendingRequestType);
    }

    /**
     * 编辑框得到或失去焦点时的回调
     *
     * @param view     目标控件
     * @param hasFocus 是否得到了焦点
     */
    @Override
    public void onEtFocusChanged(View view, boolean hasFocus) {
        // Losing focus never clears focusedField, so it keeps the last box that gained focus.
        if (phoneEdit == view) {
            if (hasFocus) {
                focusedField = "phone";
            }
        } else if (codeEdit == view) {
            if (hasFocus) {
                focusedField = "code";
            }
        }
    }

    private boolean validatePhone(String phone) {
        // Checks the trimmed value: empty gives one toast and a bad format another. The caller
        // still passes the untrimmed phone on.
        String phoneNumber = phone.trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showResourceToast(context, "min77_phone_empty_error");
            return false;
        } else if (!InputValidator.isPhoneNumber(phoneNumber)) {
            ToastUtil.showResourceToast(context, "min77_phone_format_error");
            return false;
        }
        return true;
    }

    private boolean validateCode(String code) {
        // Only blank codes are rejected here; the code is sent untrimmed.
        if (TextUtils.isEmpty(code.trim())) {
            ToastUtil.showResourceToast(context, "min77_phone_code_empty_error");
            return false;
        }
        return true;
    }

    /**
     * An empty or null account shows a toast and keeps the user on this screen.
     */
    private boolean validateBoundAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showResourceToast(context, "min77_find_pwd_no_bind_account");
            return false;
        }
        return true;
    }

    @Override
    public void onModelSuccesses(BaseResponse data, String className) {
        try {
            // The URL is stored in SDKConstants and read back from there for the intent. Any
            // exception, including a failed cast or no handling activity, is only logged.
            if (className.equals("GetServicerURLResponseData")) {
                UrlResponse urlResponse = (UrlResponse) data;
                String url = urlResponse.getUrl();
                SDKConstants.setServiceUrl(url);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(SDKConstants.serviceUrl));
                activity.startActivity(intent);
            } else if (className.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData systemInfoResponseData = (SystemInfoResponseData) data;
                String url = systemInfoResponseData.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception ex) {
            LogUtil.debug("NetworkTocrash:FindPwdLayout");
        }
    }

}
