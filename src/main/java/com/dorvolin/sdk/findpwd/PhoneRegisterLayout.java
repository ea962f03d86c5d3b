/*
 * Runs the phone-number quick registration screen inside a LoginDialog. It inflates the layout,
 * wires click and focus listeners, and sends user actions either to the PhoneRegisterPresenter
 * (code requests) or to request tasks (register, customer-service URL, guest entry), which answer
 * through onResult or onModelSuccesses. A successful registration stores the returned credentials,
 * dismisses the dialog and overlays a full-screen window with a card showing the username and
 * password. That card is saved to DCIM/Camera at once, or later through the storage-permission
 * callbacks. A five-step countdown on the overlay, or a tap, then starts a login task whose answer
 * arrives in onModelSuccess.
 */
package com.dorvolin.sdk.findpwd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.common.lib.EventUtils;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.NavigationCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.KefuUrlRequest;
import com.dorvolin.sdk.entity.request.PhoneRegisterRequest;
import com.dorvolin.sdk.entity.request.RootLoginRequest;
import com.dorvolin.sdk.entity.request.SysInfoRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.CredentialResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.entity.response.UrlResponse;
import com.dorvolin.sdk.presenter.PhoneRegisterPresenter;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.GetServicerURLTask;
import com.dorvolin.sdk.request.GetSystemInfoTask;
import com.dorvolin.sdk.request.LoginTask;
import com.dorvolin.sdk.request.PhoneRegisterTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.track.GdtTracker;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.TimeUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.sdk.view.dialog.LoginDialog;
import com.dorvolin.sdk.widget.Min77EditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Presenter and NavigationCallback so request tasks and the SDK permission listener can
 * call back into this layout; several Presenter view hooks below are empty bodies.
 */
public class PhoneRegisterLayout extends BaseLayout implements Presenter, NavigationCallback, Min77EditText.OnEtFocusChangeListener {


    /**
     * Stored in pendingRequestType by requireCode, and the only type for which onResult starts the
     * resend countdown.
     */
    public static final int TYPE_PHONE_REGISTER = 1;

    /**
     * Stored in pendingRequestType by requestRegister just before presenter.checkCode.
     */
    public static final int TYPE_PHONE_FIND = 2;

    private LoginDialog dialog;

    /**
     * Created lazily in bindPresenter and reused, so rebinding the page keeps one presenter
     * instance.
     */
    private PhoneRegisterPresenter presenter;
    //返回
    private ImageView backIcon;
    //手机号
    private Min77EditText phoneEdit;
    //验证码
    private Min77EditText codeEdit;
    //获取验证码
    private Button requireCodeButton;
    //确定
    private Button confirmButton;
    //客服
    private ImageView customerServiceIcon;
    //当前任务
    private RequestTask currentTask;
    //布局
    private int layoutId;
    //返回id
    private int backButtonId;
    //手机输入框id
    private int phoneEditId;
    //验证码输入框id
    private int codeEditId;
    //获取验证码按钮id
    private int requireCodeButtonId;
    //提交按钮id
    private int confirmButtonId;
    //客服按钮id
    private int gmIconId;
    //协议勾选
    private ImageView checkIcon;
    //协议勾选布局
    private LinearLayout checkLayout;
    //协议同意
    private int termsAccepted = 1;
    //游客按钮
    private RelativeLayout guestLoginLayout;
    //协议跳转
    private TextView agreementText;
    //客服回调
    private RequestTask serviceUrlTask;
    //游客入口任务
    private RequestTask systemInfoTask;
    //注册回调
    private RequestTask registerTask;

    /**
     * Phone text captured by saveAccountInput when leaving the page and written back by
     * restoreInput if it is not empty.
     */
    private String savedPhone;
    /**
     * Holds "phone" or "code", set only when a field gains focus and never cleared on focus loss;
     * restoreInput focuses the code field only for "code", otherwise the phone field.
     */
    private String focusedField;
    private Activity activity;
    /**
     * Bound to the main looper so Timer ticks, which run on a background thread, can update the
     * code button on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Seconds left before another code may be requested; while positive, startCountdown refuses to
     * start a second timer and restoreInput keeps the button disabled.
     */
    private int countdownSeconds;
    /**
     * Last presenter request type, handed to presenter.cancelTask by cancelRequest.
     */
    private int pendingRequestType;
    /**
     * Cleared to an empty string once a code request succeeds.
     */
    private String requestedPhone;

    public PhoneRegisterLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.activity = activity;
        // The handler always targets the main looper, whatever thread builds this layout.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    protected void initViews() {
        // Zero means the id has not been looked up yet; each id is resolved once by name and
        // cached for later calls to initViews.
        if (layoutId == 0) {
            layoutId = ResourceIdUtil.getLayoutId(context,
                    "min77_phone_account_register");
        }
        // setContentView replaces the dialog content, so every findViewById below must run after
        // it or would find the previous page's views.
        dialog.setContentView(layoutId);
        if (backButtonId == 0) {
            backButtonId = ResourceIdUtil.getViewId(context, "find_pwd_back_iv");
        }
        if (phoneEditId == 0) {
            phoneEditId = ResourceIdUtil.getViewId(context, "find_pwd_phone_et");
        }
        if (codeEditId == 0) {
            codeEditId = ResourceIdUtil.getViewId(context, "find_pwd_code_et");
        }
        if (requireCodeButtonId == 0) {
            requireCodeButtonId = ResourceIdUtil.getViewId(context, "find_pwd_require_code_btn");
        }
        if (confirmButtonId == 0) {
            confirmButtonId = ResourceIdUtil.getViewId(context, "find_pwd_confirm_btn");
        }
        if (gmIconId == 0) {
            gmIconId = ResourceIdUtil.getViewId(context, "find_pwd_gm_iv");
        }
        backIcon = (ImageView) dialog.findViewById(backButtonId);

        //手机号赋值
        phoneHintText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(context, "phone_number"));
        // Shows SDKConstants.phoneNumber, the same number that requireCode and the confirm button
        // send, not the text in phoneEdit.
        phoneHintText.setText(SDKConstants.phoneNumber);//赋值


        phoneEdit = (Min77EditText) dialog.findViewById(phoneEditId);
        phoneEdit.setHint("请输入手机号");
        codeEdit = (Min77EditText) dialog.findViewById(codeEditId);
        codeEdit.setHint("请输入验证码");
        requireCodeButton = (Button) dialog.findViewById(requireCodeButtonId);
        confirmButton = (Button) dialog.findViewById(confirmButtonId);
        customerServiceIcon = (ImageView) dialog.findViewById(gmIconId);
        //手机快速注册勾选框
        checkIcon = (ImageView) dialog.findViewById(ResourceIdUtil.getViewId(activity, "is_comfirm"));
        checkLayout = (LinearLayout) dialog.findViewById(ResourceIdUtil.getViewId(activity, "is_comfirm_ll"));
        guestLoginLayout = (RelativeLayout) dialog.findViewById(ResourceIdUtil.getViewId(activity, "tb_ling_login"));
        agreementText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(activity, "fwxy_tv"));
        phoneEdit.setOnEtFocusChangeListener(this);
        codeEdit.setOnEtFocusChangeListener(this);
        backIcon.setOnClickListener(this);
        requireCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        customerServiceIcon.setOnClickListener(this);
        guestLoginLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        // Runs last because it needs phoneEdit, codeEdit and requireCodeButton already assigned.
        restoreInput();
    }

    /**
     * Window manager of the activity that hosts the post-registration overlay; removeView calls on
     * it are wrapped in try blocks because the overlay may already be gone.
     */
    private WindowManager windowManager;
    private ImageView floatImage;
    private View floatView;
    /**
     * Decoded from the "min77_bg_1" drawable before createCardDrawable, whose canvas size comes
     * from this bitmap.
     */
    private Bitmap backgroundBitmap;
    private int backgroundWidth, backgroundHeight;
    /**
     * The credential card drawn by createCardDrawable, kept so the permission path and onBack can
     * save it later.
     */
    private Bitmap screenshotBitmap;
    /**
     * Only created in the registration success branch of onModelSuccesses.
     */
    private Handler countdownHandler;


    @Override
    public void onResult(int type, Error error) {
        // Code -1010 shows a network toast, -1002 is only logged, and every other code shows the
        // server message.
        int code = error.getCode();
        if (-1010 == code) {
            // With -1010 an empty message gets a generic connection toast, otherwise the message
            // is shown as the HTTP status.
            if (TextUtils.isEmpty(error.getMsg())) {
                ToastUtil.showToast(context, "网络无法连接，请检查网络");
            } else {
                ToastUtil.showToast(context, "网络异常，HTTP-Code:" + error.getMsg());
            }
        } else if (-1002 == code) {
            //"取消任务回调"
            LogUtil.logInfo("user cancel the task");
        } else {
            ToastUtil.showToast(context, error.getMsg());
        }
    }

    @Override
    public void onResult(int type, BaseResponse response) {
        LogUtil.logDebug("require code successfully, so disable the button");
        // Only a successful code request locks the button; success callbacks of other types do
        // nothing here.
        if (TYPE_PHONE_REGISTER == type) {
            requestedPhone = "";
            startCountdown();
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields assigned in initViews.
        if (backIcon == view) {
            //手机号注册页_后退
            EventTracker.trackEvent(activity, "手机号注册页_后退");
            goToLoginPage();
        } else if (customerServiceIcon == view) {
            //忘记密码页面_"在线"客服
            openCustomerService();
            EventTracker.trackEvent(activity, "忘记密码_在线客服");
        } else if (confirmButton == view) {
            //手机号注册页面_注册并"登录"
            EventTracker.trackEvent(activity, "手机号注册页_注册并登录");
            // termsAccepted starts at 1, so registration is allowed until the user unticks the
            // box.
            if (termsAccepted == 1) {
                //注册
                String phone = SDKConstants.phoneNumber;
                // Registration sends SDKConstants.phoneNumber with the raw code field text; the
                // code is not checked for emptiness on this path.
                PhoneRegisterRequest request = new PhoneRegisterRequest(activity, phone, codeEdit.getInputText());
                // Its response comes back through onModelSuccesses with the model name
                // "PhoneAccountRegisterResponseData".
                registerTask = new PhoneRegisterTask(this, request);
                registerTask.start();
            } else {
                Toast.makeText(activity, "请勾选用户协议，完成注册", Toast.LENGTH_LONG).show();
            }
        } else if (requireCodeButton == view) {
            //获取验证码
            requireCode();
            EventTracker.trackEvent(activity, "手机号注册页_获取验证码");
        } else if (guestLoginLayout == view) {
            //转跳游客页面
            SysInfoRequest request = new SysInfoRequest(activity);
            // Its response arrives in onModelSuccesses as "GetSystemInfoResponseData", which opens
            // the returned URL.
            systemInfoTask = new GetSystemInfoTask(this, request);
            systemInfoTask.start();
        } else if (agreementText == view) {
            //用户协议
            EventTracker.trackEvent(activity, "手机号注册页_上士用户服务协议");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri contentUrl = Uri.parse("https://terms.example/xy/agreement.html");
            intent.setData(contentUrl);
            activity.startActivity(intent);
        } else if (checkLayout == view) {
            //勾选协议
            if (termsAccepted == 1) {
                checkIcon.setBackgroundResource(ResourceIdUtil.getDrawableId(context, "min77_term_unchecked"));
                termsAccepted = 0;
            } else {
                checkIcon.setBackgroundResource(ResourceIdUtil.getDrawableId(context, "min77_term_checked"));
                termsAccepted = 1;
            }
        }
    }

    @Override
    public void attachView(ResultView view) {

    }

    @Override
    public boolean isViewAttached() {
        // Always reports not attached.
        return false;
    }

    @Override
    public void onModelSuccess(BaseResponse response) {
        // Receives the LoginTask result started from the overlay; the cast assumes only login
        // responses reach this method.
        LoginResponseData resp = (LoginResponseData) response;
        //"成功取到登录结果数据回调"
        if (("" + resp.getState()).equals("1")) {
            dialog.onLoginSuccess(resp);
            // Stops the overlay countdown so it does not start a second login.
            countdownHandler.removeCallbacks(countdownRunnable);
        } else {
            Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onModelFail(Error errorType) {
    }

    @Override
    public void cancelTask(int type) {

    }

    @Override
    public void detachView(ResultView view) {

    }

    /**
     * 请求验证码
     */
    private void requireCode() {
        LogUtil.logDebug("FindPwdLayout doRequireCode() called");
        // The number checked and sent comes from SDKConstants.phoneNumber, not from the phone
        // input field.
        String phone = SDKConstants.phoneNumber;
        //验证手机号格式
        if (!checkPhoneValid(phone)) {
            return;
        }
        // Set before calling the presenter so cancelRequest cancels this request type if the page
        // closes mid-request.
        pendingRequestType = TYPE_PHONE_REGISTER;
        presenter.requireCode(phone);
    }

    /**
     * 提交手机验证码
     */
    private void submitPhoneCode() {
        String code = codeEdit.getInputText();
        // Unlike requireCode, this path reads the phone from the input field.
        String phone = phoneEdit.getInputText();
        if (!checkPhoneValid(phone)) {
            return;
        }
        requestRegister(phone, code);
    }

    /**
     * 打开客服页面
     */
    private void openCustomerService() {
        // The returned URL arrives in onModelSuccesses as "GetServicerURLResponseData".
        KefuUrlRequest request = new KefuUrlRequest(context);
        serviceUrlTask = new GetServicerURLTask(this, request);
        serviceUrlTask.start();
    }

    /**
     * 返回到原登录页面，关闭当前页面
     */
    private void goToLoginPage() {
        // Detaches first, then saves the phone text while phoneEdit still belongs to the current
        // content, then switches the dialog page.
        presenter.detachView(this);
        saveAccountInput();
        dialog.showPhoneLogin();
    }

    /**
     * 返回到账号登录页面，关闭当前页面
     */
    private void goToAccountPage() {
        presenter.detachView(this);
        saveAccountInput();
        dialog.showTokenInput();
    }

    private void goToAgreementPage() {
        presenter.detachView(this);
        saveAccountInput();
        dialog.showPasswordLogin();
    }

    /**
     * 提交手机号和验证码
     */
    private void requestRegister(String phone, String code) {
        // An empty or blank code shows a toast and sends nothing, leaving pendingRequestType
        // unchanged.
        if (!checkCodeNotEmpty(code)) {
            return;
        }
        pendingRequestType = TYPE_PHONE_FIND;
        presenter.checkCode(phone, code);
    }

    @Override
    protected void bindPresenter() {
        // Reuses the presenter if one exists but reattaches this view on every bind.
        if (presenter == null) {
            presenter = new PhoneRegisterPresenter(context);
        }
        presenter.attachView(this);
    }

    @Override
    protected void saveAccountInput() {
        // Assumes initViews has run, since phoneEdit must be assigned.
        savedPhone = phoneEdit.getInputText();
    }

    @Override
    protected void restoreInput() {
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setInputText(savedPhone);
        }
        if ("code".equals(focusedField)) {
            codeEdit.focusEditText();
        } else {
            phoneEdit.focusEditText();
        }
        // Keeps the lock across page switches, e.g. with 42 seconds left the button comes back
        // disabled showing "42s".
        if (countdownSeconds > 0) {
            requireCodeButton.setEnabled(false);
            requireCodeButton.setText(countdownSeconds + "s");
        }
    }

    /**
     * Overlay countdown counter, set to 5 on successful registration and decremented by
     * countdownRunnable.
     */
    int countdownLeft;

    private void startCountdown() {
        // A running countdown keeps its own timer; this guard stops a second one from decrementing
        // the same counter.
        if (countdownSeconds > 0) {
            return;
        }
        final Timer timer = new Timer();
        countdownSeconds = 60;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the first tick at 0 ms shows "60s" and drops to 59; after sixty
                        // ticks the value is 0, so the sixty-first tick, about 60 s in, cancels
                        // the timer and restores the label.
                        if (countdownSeconds == 0) {
                            timer.cancel();
                            // re-enable the button
                            requireCodeButton.setEnabled(true);
                            requireCodeButton.setText(context.getResources().getString(ResourceIdUtil.getStringId(context, "min77_require_code")));
                        } else {
                            //"无耗时操作，更新变量"
                            requireCodeButton.setEnabled(false);
                            requireCodeButton.setText(countdownSeconds + "s");
                            countdownSeconds--;
                        }
                    }
                });
            }
        };
        // No initial delay and a 1000 ms period, so the button is disabled immediately after a
        // successful request.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void cancelRequest() {
        // Cancels whichever presenter request type was issued last.
        presenter.cancelTask(pendingRequestType);
    }


    @Override
    public void onEtFocusChanged(View editText, boolean hasFocus) {
        if (phoneEdit == editText) {
            // Losing focus never clears focusedField, so it keeps the last field that had focus.
            if (hasFocus) {
                focusedField = "phone";
            }
        } else if (codeEdit == editText) {
            if (hasFocus) {
                focusedField = "code";
            }
        }
    }

    private boolean checkPhoneValid(String phone) {
        // The phone must not be null because trim is called on it; trimming means a blank entry
        // like "  " gets the empty-phone toast, not the format toast.
        phone = phone.trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showResourceToast(context, "min77_phone_empty_error");
            return false;
        }
        if (!InputValidator.isPhoneNumber(phone)) {
            ToastUtil.showResourceToast(context, "min77_phone_format_error");
            return false;
        }
        return true;
    }

    /**
     * 校验手机验证码，只检查去除首尾空白后不为空
     */
    private boolean checkCodeNotEmpty(String code) {
        // Trimming is local to this check; requestRegister still passes the untrimmed code to the
        // presenter.
        code = code.trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showResourceToast(context, "min77_phone_code_empty_error");
            return false;
        }
        return true;
    }

    private boolean checkBoundAccount(String bindAccount) {
        // Null or empty shows the no-bound-account toast and returns false.
        if (TextUtils.isEmpty(bindAccount)) {
            ToastUtil.showResourceToast(context, "min77_find_pwd_no_bind_account");
            return false;
        }
        return true;
    }


    /**
     * Needs backgroundBitmap, backgroundWidth and backgroundHeight set first, as the registration
     * branch does just before calling it.
     */
    private Drawable createCardDrawable(String mclientId, String mAccount,
                                        String mPassword) {
        // Allocates a new ARGB_8888 canvas of the background size on every call and keeps it in
        // screenshotBitmap.
        screenshotBitmap = Bitmap.createBitmap(backgroundWidth,
                backgroundHeight, Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(screenshotBitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);

        Rect src = new Rect(0, 0, backgroundWidth, backgroundHeight);
        Rect dst = new Rect(0, 0, backgroundWidth, backgroundHeight);
        // Source and destination rectangles are both the full bitmap, so the background is copied
        // without scaling.
        cas.drawBitmap(backgroundBitmap, src, dst, paint);
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DEV_KERN_TEXT_FLAG);
        paint1.setTextSize(ScreenUtil.spToPx(context, 27));
        paint1.setColor(0xFFFF6010);
        String showAccount = "帐号：" + mAccount;
        showAccount = String.valueOf(showAccount);
        // Text starts a third of the way across; with a 900x600 background the account baseline is
        // at x 300, y 200 + 40 = 240.
        cas.drawText(showAccount, backgroundWidth / 3, backgroundHeight
                / 3 + backgroundHeight / 15, paint1);
        String showPassword = "密码：" + mPassword;
        showPassword = String.valueOf(showPassword);
        // The password line sits a tenth of the height lower; in the 900x600 example that is y 240
        // + 60 = 300.
        cas.drawText(showPassword, backgroundWidth / 3, backgroundHeight / 3
                + backgroundHeight / 15 + backgroundHeight / 10, paint1);
        cas.save();
        cas.restore();
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                screenshotBitmap);
        return drawable;
    }


    @Override
    public void onModelSuccesses(BaseResponse response, String model) {
        try {
            // Branches on the model name; any exception in any branch, such as a failed cast, is
            // caught below and only logged.
            if (model.equals("GetServicerURLResponseData")) {
                UrlResponse resp = (UrlResponse) response;
                // The URL is stored in SDKConstants first, and the intent then reads it back from
                // there.
                SDKConstants.setServiceUrl(resp.getUrl());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(SDKConstants.serviceUrl);
                intent.setData(contentUrl);
                activity.startActivity(intent);
            } else if (model.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData result = (SystemInfoResponseData) response;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(result.getUrl());
                intent.setData(uri);
                activity.startActivity(intent);
            } else if (model.equals("PhoneAccountRegisterResponseData")) {
                //手机账号快速注册
                final CredentialResponse resp = (CredentialResponse) response;
                // A state text of "1" marks success; anything else takes the failure branch and
                // shows the server message.
                if (resp.getStateText().equals("1")) {
                    //注册成功,保存账号
                    //增加注册回调
                    SYSSWLSDK.getInstance().updateRegister();
                    GdtTracker.reportRegister();
                    if (SDKConstants.appLogSwitch.equals("1")) {
                        EventUtils.setRegister("手机账号", true);
                    }
                    // Credentials are saved before any UI work, so they are stored even if
                    // building the overlay later throws.
                    AccountStorage.saveLoginInfo(context, resp.getUsername(), resp.getPassword());
                    AccountStorage.saveUsername(context, resp.getUsername());
                    //UI相关操作
                    presenter.detachView(this);
                    // The dialog is dismissed before the overlay is added, so only the overlay
                    // remains on screen.
                    dialog.dismiss();
                    windowManager = activity.getWindowManager();
                    LayoutInflater inflater = activity.getLayoutInflater();
                    // Inflated without a parent because it is added straight to the window manager
                    // as its own window.
                    floatView = inflater.inflate(ResourceIdUtil.getLayoutId(activity,
                            "min77_image_ap_folat_layout"), null);
                    floatImage = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(
                            activity, "float_ib"));
                    floatButton = (TextView) floatView.findViewById(ResourceIdUtil.getViewId(
                            activity, "jryx"));
                    // A tap removes the overlay and logs in at once, then cancels the pending
                    // countdown step so no second login starts.
                    floatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                windowManager.removeView(floatView);
                            } catch (Exception e) {
                            }
                            //登陆
                            final RootLoginRequest request = new RootLoginRequest(context, resp.getUsername(), resp.getPassword());
                            currentTask = new LoginTask(PhoneRegisterLayout.this, request);
                            currentTask.start();
                            countdownHandler.removeCallbacks(countdownRunnable);
                        }
                    });
                    WindowManager.LayoutParams layoutParams = createFloatLayoutParams(activity);
                    // The overlay fills the screen as sized by createFloatLayoutParams.
                    windowManager.addView(floatView, layoutParams);
                    backgroundBitmap = BitmapFactory.decodeResource(
                            context.getResources(),
                            ResourceIdUtil.getDrawableId(activity, "min77_bg_1"));
                    // These dimensions must be set before createCardDrawable, which sizes its
                    // canvas from them.
                    backgroundWidth = backgroundBitmap.getWidth();
                    backgroundHeight = backgroundBitmap.getHeight();
                    floatImage.setBackgroundDrawable(
                            createCardDrawable(DeviceInfoUtil.getDeviceId(context), resp.getUsername(), resp.getPassword()));
                    //检验权限
                    boolean hasPermission = (PackageManager.PERMISSION_GRANTED == activity.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", activity.getPackageName()));
                    // With the permission granted the card is saved now; otherwise this layout is
                    // registered for the permission callback and onBack or onClose handles the
                    // result.
                    if (hasPermission) {
                        saveScreenshot(screenshotBitmap);
                    } else {
                        SYSSWLSDK.onWritePermissionCallbackListen(PhoneRegisterLayout.this);
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                    //倒计时
                    countdownLeft = 5;
                    countdownHandler = new Handler();
                    countdownRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Each run first schedules the next one; removeCallbacks in the final
                            // branch cancels that already queued run.
                            countdownHandler.postDelayed(this, 1000);
                            if (countdownLeft > 1) {
                                floatButton.setText("进入游戏（" + (--countdownLeft) + "）");
                            } else {
                                try {
                                    windowManager.removeView(floatView);
                                } catch (Exception e) {
                                }
                                final RootLoginRequest request = new RootLoginRequest(context, resp.getUsername(), resp.getPassword());
                                currentTask = new LoginTask(PhoneRegisterLayout.this, request);
                                currentTask.start();
                                countdownHandler.removeCallbacks(countdownRunnable);
                            }
                        }
                    };
                    countdownHandler.postDelayed(countdownRunnable, 1000);
                } else {
                    // Failed registrations are reported with false before the message toast.
                    if (SDKConstants.appLogSwitch.equals("1")) {
                        EventUtils.setRegister("手机账号", false);
                    }
                    Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug("NetworkTocrash:FindPwdLayout");
        }
    }

    private TextView floatButton;
    /**
     * Set to 40 and copied into marginH in createFloatLayoutParams, which does not apply it to the
     * returned parameters.
     */
    int floatMargin = 40;

    /**
     * Builds full-screen parameters from the context's display width and height, anchored top-left
     * at 0,0 with a translucent pixel format.
     */
    private WindowManager.LayoutParams createFloatLayoutParams(Activity activity) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = activity.getResources().getDisplayMetrics().density;
        int marginH = floatMargin;
        wmParams.width = context.getResources().getDisplayMetrics().widthPixels;
        wmParams.height = context.getResources().getDisplayMetrics().heightPixels;
        wmParams.x = 0;
        wmParams.y = 0;
        return wmParams;
    }

    /**
     * 保存当前视图截图
     */
    public boolean saveScreenshot(Bitmap bitmap) {
        // Files go to the public DCIM/Camera directory, created if it is missing.
        String saveDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath()
                + "/Camera";
        ensureDirectory(saveDir);
        // Named from the seconds timestamp, and a file of the same name is deleted first, so two
        // saves within one second keep only the latest.
        File compressToJpeg = new File(saveDir, TimeUtil.getTimestampSeconds() + ".png");
        if (compressToJpeg.exists()) compressToJpeg.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressToJpeg);
            // PNG is lossless, so the quality value 90 has no effect; a false result is turned
            // into an IOException so the handler below closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                out.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        Intent intent = new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(compressToJpeg));
        // The media scanner broadcast lets the gallery list the new image; it is only sent after a
        // successful write.
        context.sendBroadcast(intent);
        return true;
    }

    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // The mkdirs result is not checked; if creation fails, saveScreenshot gets a
            // FileNotFoundException and returns false.
            file.mkdirs();
        }
    }

    /**
     * Overlay countdown step, created in the registration success branch and cancelled on login or
     * tap.
     */
    private Runnable countdownRunnable;

    @Override
    public void onBack() {
        // Saves the card again; on failure it shows a toast and returns, leaving the overlay in
        // place.
        if (!saveScreenshot(screenshotBitmap)) {
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity,
                "图片保存至"
                        + Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + "/Camera", Toast.LENGTH_LONG).show();
        try {
            // The overlay is removed only after a successful save; it may already be gone if the
            // countdown finished first.
            windowManager.removeView(floatView);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClose() {
        try {
            // Removes the overlay without saving the card.
            windowManager.removeView(floatView);
        } catch (Exception e) {
        }
    }

    /**
     * Shows SDKConstants.phoneNumber once initViews has assigned it.
     */
    private TextView phoneHintText;
}
