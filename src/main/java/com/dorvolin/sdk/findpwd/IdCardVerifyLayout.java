/*
 * Runs the identity-card verification screen inside a LoginDialog, together with a phone-code
 * login, an online-service link and an external-login entry on the same layout. initViews puts the
 * layout into the host dialog, finds views by resource name and picks forced or optional
 * verification from the "SysInfo" preferences. Clicks start RequestTasks or presenter calls that
 * report back to this object: onModelSuccesses routes by model name, onModelSuccess handles login,
 * onModelFail and onResult show errors or start the code countdown. Leaving the screen detaches
 * the presenter and saves the phone input, and restoreInput puts back the phone, the focus and any
 * running countdown.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.callback.CompleteCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.request.KefuUrlRequest;
import com.dorvolin.sdk.entity.request.PhoneLoginRequest;
import com.dorvolin.sdk.entity.request.SysInfoRequest;
import com.dorvolin.sdk.entity.request.VerifyIdCardRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.entity.response.UrlResponse;
import com.dorvolin.sdk.entity.response.StatusFailureResponse;
import com.dorvolin.sdk.presenter.PhoneCodePresenter;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.GetServicerURLTask;
import com.dorvolin.sdk.request.GetSystemInfoTask;
import com.dorvolin.sdk.request.LoginTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.VerifyIdCardTask;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.sdk.view.dialog.LoginDialog;
import com.dorvolin.sdk.widget.Min77EditText;

import java.util.Timer;
import java.util.TimerTask;

public class IdCardVerifyLayout extends BaseLayout implements Presenter, Min77EditText.OnEtFocusChangeListener {
    /**
     * Stored in currentTask so cancelRequest can cancel the matching presenter task; onResult only
     * reacts to TASK_REQUIRE_CODE, by starting the countdown.
     */
    public static final int TASK_REQUIRE_CODE = 1;
    public static final int TASK_VERIFY_CODE = 2;

    private ImageView backIv;
    private TextView phoneNumberTv;
    private Min77EditText phoneEt;
    private Min77EditText codeEt;
    private Button requireCodeBtn;
    private Button confirmBtn;
    private ImageView gmIv;
    /**
     * These seven ids are cached: zero means not yet looked up, so a repeated initViews reuses
     * them, while the other views are looked up by name on every call.
     */
    private int layoutId;
    private int backIvId;
    private int phoneEtId;
    private int codeEtId;
    private int requireCodeBtnId;
    private int confirmBtnId;
    private int gmIvId;

    /**
     * Holds the id of the last presenter task started, and stays 0 until requireCode or
     * verifyPhoneAndCode sets it.
     */
    private int currentTask;
    private PhoneCodePresenter presenter;

    private Activity hostActivity;

    /**
     * Lives on this object, so the phone typed before leaving the screen survives until initViews
     * calls restoreInput again.
     */
    private String savedPhone;
    private RequestTask confirmCertificateTask;//验证身份证号的网络请求任务
    /**
     * Set to "phone" or "code" by onEtFocusChanged; while it is still null, restoreInput focuses
     * the phone field.
     */
    private String lastFocusedField;// 最后获得焦点的输入框
    private EditText phoneNumberEt;//手机号,在认证布局中
    private EditText certificateNumberEt;//身份证号,在认证布局中
    private RelativeLayout cancelLayout;//关闭按钮
    private TextView cancelTv;//取消按钮
    private TextView confirmTv;//确认按钮
    private TextView confirmTvSecond;//确认按钮
    private RelativeLayout lingLoginLayout;//跳转到外部登录页的入口
    /**
     * Bound to the main looper so the Timer thread in startCountdown can hand button updates to
     * the UI thread.
     */
    private Handler mainHandler;

    private LinearLayout cancelLinearLayout;


    private LoginDialog host;

    private RequestTask submitTask;
    private RequestTask onlineServiceTask;
    private RequestTask lingLoginTask;

    private CompleteCallback callback;


    /**
     * The host dialog owns the content view that every findViewById searches, and the callback's
     * onComplete ends the flow on optional cancel or successful verification.
     */
    public IdCardVerifyLayout(LoginDialog host, Activity activity, CompleteCallback callback) {
        super(activity);
        this.hostActivity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
        this.host = host;
        this.callback = callback;
    }

    /**
     * Seconds left before the code button is enabled again; 0 means no countdown is running, which
     * both startCountdown and restoreInput test.
     */
    private int countdownSeconds;


    @Override
    protected void initViews() {
        if (layoutId == 0)
            layoutId = ResourceIdUtil.getLayoutId(context, "min77_certificate_first_layout");
        host.setContentView(layoutId);

        if (backIvId == 0)
            backIvId = ResourceIdUtil.getViewId(context, "find_pwd_back_iv");
        if (phoneEtId == 0)
            phoneEtId = ResourceIdUtil.getViewId(context, "find_pwd_phone_et");
        if (codeEtId == 0)
            codeEtId = ResourceIdUtil.getViewId(context, "find_pwd_code_et");
        if (requireCodeBtnId == 0)
            requireCodeBtnId = ResourceIdUtil.getViewId(context, "find_pwd_require_code_btn");
        if (confirmBtnId == 0)
            confirmBtnId = ResourceIdUtil.getViewId(context, "find_pwd_confirm_btn");
        if (gmIvId == 0)
            gmIvId = ResourceIdUtil.getViewId(context, "find_pwd_gm_iv");

        backIv = (ImageView) host.findViewById(backIvId);
        phoneNumberTv = (TextView) host.findViewById(ResourceIdUtil.getViewId(context, "phone_number"));
        // The same global phone number is used for requesting a code and for the code login, not
        // the text in phoneEt.
        phoneNumberTv.setText(SDKConstants.phoneNumber);
        phoneEt = (Min77EditText) host.findViewById(phoneEtId);
        codeEt = (Min77EditText) host.findViewById(codeEtId);
        requireCodeBtn = (Button) host.findViewById(requireCodeBtnId);
        confirmBtn = (Button) host.findViewById(confirmBtnId);
        gmIv = (ImageView) host.findViewById(gmIvId);
        lingLoginLayout = (RelativeLayout) host.findViewById(ResourceIdUtil.getViewId(hostActivity, "tb_ling_login"));

        phoneNumberEt = (EditText) host.findViewById(ResourceIdUtil.getViewId(context, "phoneNumber"));
        certificateNumberEt = (EditText) host.findViewById(ResourceIdUtil.getViewId(context, "CertificateNumber"));

        cancelLayout = (RelativeLayout) host.findViewById(ResourceIdUtil.getViewId(context, "cancel_rl"));
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击关闭按钮后的操作
                SharedPreferences preferences = activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE);
                // Reads the same key that initViews chooses below, only to choose the event label;
                // both branches then return to token input.
                String cancel = preferences.getString(SDKConstants.REGISTER_FLAG.equals("1") ? "reg_user_idcard_check_need" : "user_idcard_check_need", "");
                if (cancel.equals("1")) {//强制认证
                    EventTracker.trackEvent(hostActivity, "强制身份认证页_关闭认证页");
                } else {//非强制认证
                    EventTracker.trackEvent(hostActivity, "非强制身份认证页_关闭认证页");
                }
                finishToLogin();
            }
        });

        cancelTv = (TextView) host.findViewById(ResourceIdUtil.getViewId(context, "cancel_tv"));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(hostActivity, "非强制身份认证页_取消");
                // In optional mode cancelling finishes the flow through the callback without any
                // verification.
                callback.onComplete();
            }
        });

        confirmTvSecond = (TextView) host.findViewById(ResourceIdUtil.getViewId(context, "confirm_tv_second"));
        // Sends the same request as confirmTv with only the tracking label changed; the raw text
        // of both fields goes to the server unchecked, and the answer arrives in onModelSuccesses
        // as "VerifyIdCardResponseData".
        confirmTvSecond.setOnClickListener(new View.OnClickListener() {//点击确认后的操作
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(hostActivity, "非强制身份认证页_提交认证");
                VerifyIdCardRequest verifyIdCardRequest = new VerifyIdCardRequest(activity, SDKConstants.userId,
                        phoneNumberEt.getText().toString(), certificateNumberEt.getText().toString());
                confirmCertificateTask = new VerifyIdCardTask(IdCardVerifyLayout.this, verifyIdCardRequest);
                confirmCertificateTask.start();
            }
        });

        confirmTv = (TextView) host.findViewById(ResourceIdUtil.getViewId(context, "confirm_tv"));
        // Shown only in forced mode, where the cancel row is hidden, so submitting is the only way
        // on except the close button.
        confirmTv.setOnClickListener(new View.OnClickListener() {//点击确认后的操作
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(hostActivity, "强制身份认证页_提交认证");
                VerifyIdCardRequest verifyIdCardRequest = new VerifyIdCardRequest(activity, SDKConstants.userId,
                        phoneNumberEt.getText().toString(), certificateNumberEt.getText().toString());
                confirmCertificateTask = new VerifyIdCardTask(IdCardVerifyLayout.this, verifyIdCardRequest);
                confirmCertificateTask.start();
            }
        });

        // 在初始化Layout时，还要根据Preferences中的参数修改UI
        cancelLinearLayout = (LinearLayout) host.findViewById(ResourceIdUtil.getViewId(context, "cancel_ll"));
        String info = "";
        SharedPreferences preferences = activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE);
        // Example: REGISTER_FLAG "1" and reg_user_idcard_check_need "1" shows confirmTv and hides
        // cancel_ll; a missing key reads as "" and gives optional mode.
        if (SDKConstants.REGISTER_FLAG.equals("1")) {//新用户，按新用户的身份证认证开关显示
            info = preferences.getString("reg_user_idcard_check_need", "");
            if (info.equals("1")) {//强制认证
                confirmTv.setVisibility(View.VISIBLE);
                cancelLinearLayout.setVisibility(View.GONE);
            } else {// 非强制认证
                confirmTv.setVisibility(View.GONE);
                cancelLinearLayout.setVisibility(View.VISIBLE);
            }
        } else {//老用户，按老用户的身份证认证开关显示
            info = preferences.getString("user_idcard_check_need", "");
            if (info.equals("1")) {//强制认证
                confirmTv.setVisibility(View.VISIBLE);
                cancelLinearLayout.setVisibility(View.GONE);
            } else {// 非强制认证
                confirmTv.setVisibility(View.GONE);
                cancelLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        // Every listener is this object, so onClick and onEtFocusChanged tell the views apart by
        // comparing references.
        phoneEt.setOnEtFocusChangeListener(this);
        codeEt.setOnEtFocusChangeListener(this);
        backIv.setOnClickListener(this);
        requireCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        gmIv.setOnClickListener(this);
        lingLoginLayout.setOnClickListener(this);
        // Runs last because it writes into phoneEt, codeEt and requireCodeBtn, which must already
        // be found.
        restoreInput();
    }

    @Override
    protected void bindPresenter() {
        // The presenter is made once and reused, and each bind attaches this view again after a
        // detach on leaving.
        if (presenter == null) {
            presenter = new PhoneCodePresenter(context);
        }
        presenter.attachView(this);
    }

    @Override
    public void attachView(ResultView view) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void detachView(ResultView view) {
    }

    @Override
    public void cancelTask(int taskId) {
    }

    @Override
    public void onClick(View v) {
        if (backIv == v) {
            // Back goes to token input when BACK_TO_TOKEN_INPUT is "1", otherwise to password
            // login.
            if (SDKConstants.BACK_TO_TOKEN_INPUT.equals("1")) {
                closeToLogin();
            } else {
                closeToHome();
            }
        } else if (gmIv == v) {
            openOnlineService();
            EventTracker.trackEvent(hostActivity, "忘记密码_在线客服");
        } else if (confirmBtn == v) {//提交手机验证码登录
            // Logs in with the global phone number and the typed code, with no local check; the
            // answer arrives in onModelSuccess.
            PhoneLoginRequest request = new PhoneLoginRequest(activity, SDKConstants.phoneNumber, codeEt.getInputText());
            submitTask = new LoginTask(this, request);
            submitTask.start();
        } else if (requireCodeBtn == v) {
            requireCode();
            EventTracker.trackEvent(hostActivity, "忘记密码_获取验证码");
        } else if (lingLoginLayout == v) {
            // Fetches system info whose URL is opened in a browser by onModelSuccesses under
            // "GetSystemInfoResponseData".
            SysInfoRequest request = new SysInfoRequest(activity);
            lingLoginTask = new GetSystemInfoTask(this, request);
            lingLoginTask.start();
        }
    }


    @Override
    public void onResult(final int requestCode, BaseResponse result) {
        LogUtil.info("require code successfully, so disable the button");
        // The log line is written for any result, but only a finished code request clears
        // pendingCode and starts the 60-second countdown.
        if (TASK_REQUIRE_CODE == requestCode) {
            pendingCode = "";
            startCountdown();
        }
    }

    @Override
    public void onResult(final int requestCode, com.dorvolin.sdk.entity.Error result) {
        // -1010 means no connection, shown with a generic text when there is no message, otherwise
        // the message as an HTTP code; -1002 is a user cancel and shows nothing; any other code
        // shows the server message.
        if (-1010 == result.getCode()) {
            if (TextUtils.isEmpty(result.getMsg())) {
                ToastUtil.showToast(context, "网络无法连接，请检查网络");
            } else {
                ToastUtil.showToast(context, "网络异常，HTTP-Code:" + result.getMsg());
            }
        } else if (-1002 == result.getCode()) {
            LogUtil.debug("user cancel the task");
        } else {
            ToastUtil.showToast(context, result.getMsg());
        }
    }

    private void requireCode() {
        LogUtil.info("IdCardVerifyLayout doRequireCode() called");
        String account = SDKConstants.phoneNumber;
        // isValidPhone shows its own toast, so an invalid number simply returns here.
        if (isValidPhone(account)) {//是有效的手机号,进行验证码获取流程
            currentTask = TASK_REQUIRE_CODE;
            // The presenter reports back through onResult with the task id, where
            // TASK_REQUIRE_CODE starts the countdown.
            presenter.requireCode(account, "phone_login");
        }
    }

    /**
     * submitPhoneAndCode函数.提交（手机号，手机验证码）
     */
    private void submitPhoneAndCode() {
        String pendedCode = codeEt.getInputText();
        String pendedPhone = phoneEt.getInputText();

        if (isValidPhone(pendedPhone)) {//手机号格式正确
            verifyPhoneAndCode(pendedPhone, pendedCode);
        }
    }

    private void openOnlineService() {
        KefuUrlRequest request = new KefuUrlRequest(context);
        onlineServiceTask = new GetServicerURLTask(this, request);
        onlineServiceTask.start();
    }

    private void closeToLogin() {
        // Detaches first and saves the phone before switching, so restoreInput can refill it when
        // this screen is built again.
        presenter.detachView(this);
        saveAccountInput();
        host.showTokenInput();
    }

    private void finishToLogin() {
        presenter.detachView(this);
        saveAccountInput();
        host.showTokenInput();
    }

    private void closeToHome() {
        // Same steps as closeToLogin, but the host shows password login instead of token input.
        presenter.detachView(this);
        saveAccountInput();
        host.showPasswordLogin();
    }

    private void finishToHome() {
        presenter.detachView(this);
        saveAccountInput();
        host.showPasswordLogin();
    }

    private String pendingCode;

    /**
     * 校验验证码和手机号
     *
     * @param phone
     * @param pendingCode
     */
    private void verifyPhoneAndCode(String phone, String pendingCode) {
        // Only non-empty codes reach the presenter, and currentTask is set first so a later
        // cancelRequest targets this check.
        if (isValidCode(pendingCode)) {
            currentTask = TASK_VERIFY_CODE;
            presenter.checkCode(phone, pendingCode);
        }
    }

    /**
     * 保存用户输入的账号
     * 在页面返回后，再进入需要恢复输入数据
     */
    @Override
    protected void saveAccountInput() {
        // Only the phone is kept; the code field is typed again after returning.
        savedPhone = phoneEt.getInputText();
    }

    /**
     * 恢复输入好的账号
     * 一般为从其他页面返回到当前页时，需要恢复
     */
    @Override
    protected void restoreInput() {
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEt.setInputText(savedPhone);
        }
        // Example: the user focused the code field, left and came back, so the code field gets
        // focus again.
        if ("code".equals(lastFocusedField)) {
            codeEt.focusEditText();
        } else {
            phoneEt.focusEditText();
        }
        // A countdown that kept running while away is shown at once, instead of after the next
        // tick up to a second later.
        if (countdownSeconds > 0) {
            requireCodeBtn.setEnabled(false);
            requireCodeBtn.setText(countdownSeconds + "s");
        }
    }

    private void startCountdown() {
        // A second successful code request during a countdown starts no second timer, which would
        // double the speed.
        if (countdownSeconds > 0) {
            return;
        }
        final Timer timer = new Timer();
        countdownSeconds = 60;
        // Ticks start at once and repeat every 1000 ms on the Timer thread, which posts each tick
        // to the main thread because views are only touched there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the first tick shows "60s" and sets 59, the tick showing "1s"
                        // sets 0, and the next tick re-enables the button and cancels the timer,
                        // so it stays disabled for about 60 seconds.
                        if (countdownSeconds == 0) {
                            timer.cancel();
                            requireCodeBtn.setEnabled(true);
                            requireCodeBtn.setText(context.getResources().getString(ResourceIdUtil.getStringId(context, "min77_require_code")));
                        } else {
                            requireCodeBtn.setEnabled(false);
                            requireCodeBtn.setText(countdownSeconds + "s");
                            countdownSeconds = countdownSeconds - 1;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void cancelRequest() {
        // Passes whichever task started last, or 0 if none has started.
        presenter.cancelTask(currentTask);
    }

    @Override
    public void onEtFocusChanged(View v, boolean hasFocus) {
        if (phoneEt == v) {
            if (hasFocus) {
                lastFocusedField = "phone";
            }
        } else if (codeEt == v) {
            if (hasFocus) {
                lastFocusedField = "code";
            }
        }
    }

    /**
     * 验证手机号的有效性
     *
     * @param phoneNumber
     * @return
     */
    private boolean isValidPhone(String phoneNumber) {
        // Trimmed first, so input of only spaces counts as empty and leading or trailing spaces do
        // not fail the format check.
        phoneNumber = phoneNumber.trim();
        boolean isValidPhoneNumber = false;

        // 验证不能为空
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showResourceToast(context, "min77_phone_empty_error");
            return isValidPhoneNumber;
        }

        // 验证手机号码格式是否合规
        isValidPhoneNumber = InputValidator.isPhoneNumber(phoneNumber);
        if (!isValidPhoneNumber) {
            ToastUtil.showResourceToast(context, "min77_phone_format_error");
            return isValidPhoneNumber;
        }

        return isValidPhoneNumber;
    }

    /**
     * 验证手机验证码的有效性
     *
     * @param code
     * @return
     */
    private boolean isValidCode(String code) {

        // Only emptiness after trimming is checked; length and digits are left to the server.
        boolean isValidCode = true;

        // 验证不能为空
        if (TextUtils.isEmpty(code.trim())) {
            isValidCode = false;
            ToastUtil.showResourceToast(context, "min77_phone_code_empty_error");
            return isValidCode;
        }
        return isValidCode;
    }

    /**
     * 验证账户名有效性
     *
     * @param account
     * @return
     */
    private boolean isValidAccount(String account) {
        boolean isValidUsername;

        // 验证不能为空
        if (TextUtils.isEmpty(account)) {
            isValidUsername = false;
            ToastUtil.showResourceToast(context, "min77_find_pwd_no_bind_account");
        } else {
            isValidUsername = true;
        }

        return isValidUsername;
    }


    @Override
    public void onModelSuccesses(BaseResponse requestResult, String model) {
        try {
            // The model name picks the branch and the matching response cast; any exception in a
            // branch, such as a failed cast or no activity for the intent, is only logged.
            if (model.equals("GetServicerURLResponseData")) {
                UrlResponse data = (UrlResponse) requestResult;
                // The URL is stored globally first and then read back from SDKConstants.serviceUrl
                // to build the browser intent.
                SDKConstants.setServiceUrl(data.getUrl());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(SDKConstants.serviceUrl);
                intent.setData(content_url);
                activity.startActivity(intent);
            } else if (model.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData data = (SystemInfoResponseData) requestResult;
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse(data.getUrl());
                intent.setData(content_url);
                activity.startActivity(intent);
            } else if (model.equals("VerifyIdCardResponseData")) {
                StatusFailureResponse data = (StatusFailureResponse) requestResult;
                // A state text of "1" means success: the typed ID number is saved under "idcard"
                // in "AccountInfo" with a synchronous commit before the callback ends the flow.
                if (data.getStateText().equals("1")) {//认证成功
                    SharedPreferences sharedPreferences1 = hostActivity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    editor.putString("idcard", certificateNumberEt.getText().toString());
                    editor.commit();

                    callback.onComplete();
                } else {
                    //认证失败
                    Toast.makeText(activity, data.getMsg(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        } catch (Exception e) {
            LogUtil.info("NetworkTocrash:IdCardVerifyLayout");
        }
    }

    @Override
    public void onModelFail(com.dorvolin.sdk.entity.Error error) {
        // Used for failures of the tasks started here; the message is shown as a long toast.
        Toast.makeText(activity, error.getMsg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onModelSuccess(BaseResponse requestResult) {
        // Only login responses are handled here; any other type is ignored.
        if (!(requestResult instanceof LoginResponseData)) return;
        LoginResponseData data = (LoginResponseData) requestResult;
        // The state is joined to "" so the comparison with "1" works on its string form whatever
        // type getState returns.
        if (("" + data.getState()).equals("1")) {
            // 保存登录成功的账号密码
            AccountStorage.saveLoginInfo(context, SDKConstants.phoneNumber,
                    " ");
            // 保存最近登录的账号
            AccountStorage.saveUsername(context, SDKConstants.phoneNumber);
            // 离开该页面前，从presenter层解除绑定

            presenter.detachView(this);
            // The host takes over the login result after the presenter is detached, and the phone
            // number is saved as both last login and last username, with a single space as the
            // password.
            host.onLoginSuccess(data);
        } else {
            //登录失败
            Toast.makeText(activity, data.getMsg(), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
