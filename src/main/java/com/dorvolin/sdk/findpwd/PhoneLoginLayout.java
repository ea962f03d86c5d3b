/*
 * Runs a phone-number and SMS-code login screen inside a LoginDialog, and uses a user-name check
 * to decide whether the number logs in or registers. Tapping the code button runs that check
 * first. Its response, handled in onModelSuccesses, picks the code type, asks the
 * PhoneCodePresenter for a code and sets `registered`, so the confirm button later starts either a
 * LoginTask or a PhoneRegisterTask. A successful code request starts a 60-second countdown kept in
 * remainingSeconds, which restoreInput redraws when the views are rebuilt. After a successful
 * registration the dialog closes, and a full-screen overlay shows a card with the new credentials
 * that may be saved to the gallery; a tap or a 5-second countdown then logs in with those
 * credentials.
 */
package com.dorvolin.sdk.findpwd;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.common.lib.EventUtils;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.NavigationCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.CheckUserNameRequest;
import com.dorvolin.sdk.entity.request.PhoneLoginRequest;
import com.dorvolin.sdk.entity.request.PhoneRegisterRequest;
import com.dorvolin.sdk.entity.request.RootLoginRequest;
import com.dorvolin.sdk.entity.request.SysInfoRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.BlankResponse;
import com.dorvolin.sdk.entity.response.CodeResponse;
import com.dorvolin.sdk.entity.response.CredentialResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.presenter.PhoneCodePresenter;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.track.GdtTracker;
import com.dorvolin.sdk.request.CheckUserNameTask;
import com.dorvolin.sdk.request.GetSystemInfoTask;
import com.dorvolin.sdk.request.LoginTask;
import com.dorvolin.sdk.request.PhoneRegisterTask;
import com.dorvolin.sdk.request.RequestTask;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 手机号验证码登录/注册页
public class PhoneLoginLayout extends BaseLayout implements Presenter, NavigationCallback, Min77EditText.OnEtFocusChangeListener {

    // 获取验证码
    public static final int TASK_REQUIRE_CODE = 1;
    // 下一步
    public static final int TASK_RESET_PWD = 2;

    private ImageView backIcon;
    private Min77EditText accountEdit;
    private Min77EditText codeEdit;
    private Button requireCodeButton;
    private Button confirmButton;
    private ImageView gmIcon;

    private PhoneCodePresenter presenter;

    /**
     * Seconds left on the post-registration overlay; it starts at 5 and feeds the "进入游戏（n）" label.
     */
    int countdownSeconds;
    private WindowManager windowManager;
    private View floatView;
    private TextView textView;

    /**
     * Created only after a successful registration; runnable reschedules itself each second until
     * it removes its own callbacks.
     */
    private Handler myHandler;
    private Runnable runnable;
    private RequestTask accountLoginTask;

    /**
     * backgroundBitmap is the decoded card background; cardBitmap is the composed copy with
     * credentials drawn on it, kept so saveBitmap and onBack can write it out later.
     */
    private Bitmap backgroundBitmap;
    private Bitmap cardBitmap;
    private Map<String, String> savedPasswords;
    int defaultPadding = 40;
    private ImageView imageView;
    private int bgWidth;
    private int bgHeight;
    private RequestTask phoneLoginTask;
    private RequestTask phoneRegisterTask;
    private RequestTask checkUserNameTask;
    private RequestTask featureStatusTask;
    private RequestTask reserveTask;
    private RelativeLayout lingLoginLayout;
    private LoginDialog dialog;
    /**
     * Phone text saved before the dialog swaps pages, so restoreInput can put it back when this
     * layout is shown again.
     */
    private String savedPhone;
    /**
     * Records which presenter request was issued last (TASK_REQUIRE_CODE or TASK_RESET_PWD);
     * cancelRequest and onModelFail use it.
     */
    private int taskId;
    /**
     * Starts true, so confirming before any name check takes the login path; onModelSuccesses sets
     * it from the check result.
     */
    private boolean registered = true;
    /**
     * Resource ids are looked up lazily in initViews; a value of 0 means "not resolved yet", so
     * each lookup runs once per instance.
     */
    private int layoutId;
    private int backIconId;
    /**
     * Holds "phone" or "code" for whichever field last gained focus, and stays null until one
     * does.
     */
    private String focusedField;
    private int confirmBtnId;
    private int requireCodeBtnId;
    private int phoneEditId;
    private int codeEditId;
    private int gmIconId;
    /**
     * Account value returned with a successful code request and needed before the reset-password
     * page may open.
     */
    private String boundAccount;
    /**
     * Seconds left on the code button countdown; any value above 0 means a countdown timer is
     * running.
     */
    private int remainingSeconds;
    private Handler mainHandler;
    private Activity hostActivity;

    /**
     * mainHandler is bound to the main looper so the background Timer thread in startCountdown can
     * hand UI work back to the main thread.
     */
    public PhoneLoginLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        hostActivity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
        this.dialog = dialog;
    }

    /**
     * Sets the dialog content, binds every view and makes this object the click and focus listener
     * for each of them. restoreInput must come last because it writes into the views found here.
     * The ling-login container id is looked up on every call rather than cached.
     */
    @Override
    protected void initViews() {
        if (layoutId == 0) {
            layoutId = ResourceIdUtil.getLayoutId(context, "min77_phone_login");
        }

        dialog.setContentView(layoutId);
        if (backIconId == 0) {
            backIconId = ResourceIdUtil.getViewId(context, "find_pwd_back_iv");
        }
        if (phoneEditId == 0) {
            phoneEditId = ResourceIdUtil.getViewId(context, "find_pwd_phone_et");
        }
        if (codeEditId == 0) {
            codeEditId = ResourceIdUtil.getViewId(context, "find_pwd_code_et");
        }
        if (requireCodeBtnId == 0) {
            requireCodeBtnId = ResourceIdUtil.getViewId(context, "find_pwd_require_code_btn");
        }
        if (confirmBtnId == 0) {
            confirmBtnId = ResourceIdUtil.getViewId(context, "find_pwd_confirm_btn");
        }
        if (gmIconId == 0) {
            gmIconId = ResourceIdUtil.getViewId(context, "find_pwd_gm_iv");
        }

        backIcon = (ImageView) dialog.findViewById(backIconId);
        accountEdit = (Min77EditText) dialog.findViewById(phoneEditId);
        accountEdit.setHint("请输入手机号");
        accountEdit.setNumericInput();
        codeEdit = (Min77EditText) dialog.findViewById(codeEditId);
        codeEdit.setHint("请输入验证码");
        codeEdit.setNumericInput();
        requireCodeButton = (Button) dialog.findViewById(requireCodeBtnId);
        confirmButton = (Button) dialog.findViewById(confirmBtnId);
        gmIcon = (ImageView) dialog.findViewById(gmIconId);
        lingLoginLayout = (RelativeLayout) dialog.findViewById(ResourceIdUtil.getViewId(hostActivity, "tb_ling_login"));
        accountEdit.setOnEtFocusChangeListener(this);
        codeEdit.setOnEtFocusChangeListener(this);
        backIcon.setOnClickListener(this);
        requireCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        gmIcon.setOnClickListener(this);
        lingLoginLayout.setOnClickListener(this);
        restoreInput();
    }

    /**
     * Maps error codes to feedback. -1010 is treated as a network failure, with any message taken
     * as an HTTP code: msg "500" gives "网络异常，HTTP-Code:500". -1002 is a user cancel and is only
     * logged, and any other code shows its message as a toast.
     */
    @Override
    public void onResult(int taskId, Error error) {
        if (-1010 == error.getCode()) {
            if (TextUtils.isEmpty(error.getMsg())) {
                ToastUtil.showToast(context, "网络无法连接，请检查网络");
            } else {
                ToastUtil.showToast(context, "网络异常，HTTP-Code:" + error.getMsg());
            }
        } else if (-1002 == error.getCode()) {
            LogUtil.w("user cancel the task");
        } else {
            ToastUtil.showToast(context, error.getMsg());
        }
    }

    /**
     * Handles presenter successes by the taskId passed in. A code request casts the response to
     * BlankResponse, stores its reset() value as boundAccount and starts the countdown. A code
     * check opens the reset-password page only when boundAccount is non-empty, first detaching
     * from the presenter and saving the phone.
     */
    @Override
    public void onResult(int taskId, BaseResponse response) {
        LogUtil.i("require code successfully, so disable the button");
        if (TASK_REQUIRE_CODE == taskId) {
            boundAccount = ((BlankResponse) response).reset();
            startCountdown();
        } else if (TASK_RESET_PWD == taskId) {
            if (checkBoundAccount(boundAccount)) {
                presenter.detachView(this);
                saveAccountInput();
                dialog.showResetPwd(boundAccount, accountEdit.getInputText(), codeEdit.getInputText());
            }
        }
    }

    /**
     * The code button does not request a code directly: it runs a CheckUserNameTask, and
     * onModelSuccesses continues from its response. Confirm branches on `registered` as set by the
     * latest check. onStart is called before the login or register task starts, and the response
     * handlers call onFinish to pair with it.
     */
    @Override
    public void onClick(View v) {
        if (backIcon == v) {
            EventTracker.trackEvent(hostActivity, "手机号登录页_后退");
            // A configuration constant of "1" sends back to token input; any other value goes to
            // password login.
            if (SDKConstants.BACK_TO_TOKEN_INPUT.equals("1")) {
                goToPhoneLogin();
            } else {
                goToOtherLogin();
            }

        } else if (confirmButton == v) {
            EventTracker.trackEvent(hostActivity, "手机号登录页_登录");
            if (registered) {
                onStart();
                PhoneLoginRequest phoneLoginRequest = new PhoneLoginRequest(this.activity, accountEdit.getInputText(), codeEdit.getInputText());
                this.phoneLoginTask = new LoginTask(this, phoneLoginRequest);
                this.phoneLoginTask.start();
            } else {
                onStart();
                PhoneRegisterRequest phoneRegisterRequest = new PhoneRegisterRequest(this.activity, accountEdit.getInputText(), codeEdit.getInputText());
                this.phoneRegisterTask = new PhoneRegisterTask(this, phoneRegisterRequest);
                this.phoneRegisterTask.start();
            }
        } else if (requireCodeButton == v) {
            CheckUserNameRequest checkUserNameRequest = new CheckUserNameRequest(this.activity, accountEdit.getInputText());
            this.checkUserNameTask = new CheckUserNameTask(this, checkUserNameRequest);
            this.checkUserNameTask.start();
            EventTracker.trackEvent(hostActivity, "手机号登录页_获取验证码");
        } else if (this.lingLoginLayout == v) {
            // Fetches system info; the success handler opens the returned URL with a VIEW intent.
            SysInfoRequest sysInfoRequest = new SysInfoRequest(this.activity);
            this.featureStatusTask = new GetSystemInfoTask(this, sysInfoRequest);
            this.featureStatusTask.start();
        }


    }

    /**
     * type is "phone_login" or "reg", as chosen by the name check. If the phone fails validation,
     * only a toast appears, and neither taskId nor the presenter is touched.
     */
    private void doRequireCode(String type) {
        LogUtil.i("FindPwdLayout doRequireCode() called");
        String account = accountEdit.getInputText();
        if (validatePhone(account)) {
            taskId = TASK_REQUIRE_CODE;
            presenter.requireCode(account, type);
        }
    }

    /**
     * The phone is validated first, then doLogin validates the code, so at most one toast appears
     * per attempt.
     */
    private void validateAndLogin() {
        String code = codeEdit.getInputText();
        String phone = accountEdit.getInputText();
        if (validatePhone(phone)) {
            doLogin(phone, code);
        }
    }

    /**
     * Detaches from the presenter and saves the phone before the dialog replaces its content, so
     * the saved text can be restored on return.
     */
    private void goToPhoneLogin() {
        presenter.detachView(this);
        saveAccountInput();
        dialog.showTokenInput();
    }

    private void goToOtherLogin() {
        presenter.detachView(this);
        saveAccountInput();
        dialog.showPasswordLogin();
    }

    /**
     * Sets taskId to TASK_RESET_PWD so that the presenter's success for checkCode lands in the
     * reset branch of onResult.
     */
    private void doLogin(String account, String code2) {
        if (validateCode(code2)) {
            taskId = TASK_RESET_PWD;
            presenter.checkCode(account, code2);
        }
    }

    /**
     * Reuses one presenter across rebinds and re-attaches this view each time, matching the
     * detachView calls made when leaving the page.
     */
    @Override
    protected void bindPresenter() {
        if (this.presenter == null) {
            this.presenter = new PhoneCodePresenter(this.context);
        }
        this.presenter.attachView(this);
    }

    /**
     * Only the phone is kept; the typed code is not preserved across page changes.
     */
    @Override
    protected void saveAccountInput() {
        savedPhone = accountEdit.getInputText();
    }

    /**
     * Same order as the other navigation helpers: detach, save, then switch the dialog page.
     */
    private void goBack() {
        presenter.detachView(this);
        saveAccountInput();
        dialog.showVerifyCheck();
    }

    /**
     * Restores the state kept in fields after the views are recreated. For example, with
     * remainingSeconds at 42 the button appears disabled with "42s", and the still-running timer
     * keeps updating it. Focus goes to the code field only if it was the last field to gain focus.
     */
    @Override
    protected void restoreInput() {
        if (!TextUtils.isEmpty(savedPhone)) {
            accountEdit.setInputText(savedPhone);
        }

        if ("code".equals(focusedField)) {
            codeEdit.focusEditText();
        } else {
            accountEdit.focusEditText();
        }

        if (remainingSeconds > 0) {
            requireCodeButton.setEnabled(false);
            requireCodeButton.setText(remainingSeconds + "s");
        }
    }

    /**
     * The guard stops a second Timer while one is running. The Timer fires at once and then every
     * 1000 ms on a background thread, and each tick is posted to the main thread, so
     * remainingSeconds is read and written only there. Because the label runnable is queued behind
     * the decrement, the first tick from 60 shows "59s". The tick that finds 0 cancels the timer
     * and restores the original text, about 60 s after the start.
     */
    private void startCountdown() {
        if (remainingSeconds > 0) {
            return;
        }
        final Timer myTimer = new Timer();
        remainingSeconds = 60;
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (remainingSeconds == 0) {
                            myTimer.cancel();
                            requireCodeButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    requireCodeButton.setEnabled(true);
                                    requireCodeButton.setText(context.getResources().getString(ResourceIdUtil.getStringId(context, "min77_require_code")));
                                }
                            });
                        } else {
                            requireCodeButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    requireCodeButton.setEnabled(false);
                                    requireCodeButton.setText((remainingSeconds) + "s");
                                }
                            });
                            --remainingSeconds;
                        }
                    }
                });
            }
        }, 0, 1000L);
    }

    /**
     * Cancels only the presenter request named by taskId; the login, register and check tasks
     * started in onClick are not cancelled here.
     */
    @Override
    protected void cancelRequest() {
        presenter.cancelTask(taskId);
    }

    /**
     * Only gaining focus updates focusedField, so a field losing focus leaves the last value in
     * place.
     */
    @Override
    public void onEtFocusChanged(View v, boolean hasFocus) {
        if (accountEdit == v) {
            if (hasFocus) {
                focusedField = "phone";
            }
        } else if (codeEdit == v) {
            if (hasFocus) {
                focusedField = "code";
            }
        }
    }

    /**
     * The checks run on trimmed text: "   " shows the empty-phone toast, and text that
     * InputValidator rejects shows the format toast. It returns true only when both checks pass.
     */
    private boolean validatePhone(String account) {
        account = account.trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showResourceToast(context, "min77_phone_empty_error");
        } else if (!InputValidator.isPhoneNumber(account)) {
            ToastUtil.showResourceToast(context, "min77_phone_format_error");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Only checks that the trimmed code is non-empty; length and format are left to the server.
     */
    private boolean validateCode(String code) {
        code = code.trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showResourceToast(context, "min77_phone_code_empty_error");
            return false;
        } else {
            return true;
        }
    }

    /**
     * An empty or null account shows the "no bound account" toast and blocks the reset page.
     */
    private boolean checkBoundAccount(String boundAccount) {
        if (TextUtils.isEmpty(boundAccount)) {
            ToastUtil.showResourceToast(context, "min77_find_pwd_no_bind_account");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dispatches on the response class name. Any exception inside, including a null state text or
     * code, is caught and the method simply returns. For the name check, stateText "1" means the
     * number is acceptable. Code "-2" then requests a "phone_login" code and marks the number as
     * registered, while any other code requests a "reg" code and marks it unregistered.
     */
    @Override
    public void onModelSuccesses(BaseResponse model, String className) {
        try {
            if (className.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData systemInfoResponseData = (SystemInfoResponseData) model;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(systemInfoResponseData.getUrl()));
                hostActivity.startActivity(intent);
            } else if (className.equals("CheckUserNameResponseData")) {
                CodeResponse codeResponse = (CodeResponse) model;
                if (codeResponse.getStateText().equals("1")) {// 符合规则
                    SDKConstants.setPhoneNumber(accountEdit.getInputText());
                    if (codeResponse.getCode().equals("-2")) {
                        doRequireCode("phone_login");
                        registered = true;
                    } else {
                        doRequireCode("reg");
                        registered = false;
                    }
                } else {
                    Toast.makeText(hostActivity, codeResponse.getMsg(), Toast.LENGTH_LONG).show();
                }
            } else if (className.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData systemInfoResponseData = (SystemInfoResponseData) model;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(systemInfoResponseData.getUrl()));
                activity.startActivity(intent);
            } else if (className.equals("PhoneAccountRegisterResponseData")) {
                // onFinish runs before the state check, so it is called on both success and
                // failure of registration.
                onFinish();
                CredentialResponse data = (CredentialResponse) model;
                if (data.getStateText().equals("1")) {
                    SYSSWLSDK.getInstance().updateRegister();

                    GdtTracker.reportRegister();

                    if (SDKConstants.appLogSwitch.equals("1")) {
                        EventUtils.setRegister("手机账号", true);
                    }

                    // Stores the new credentials and sets the username before the dialog closes,
                    // so the later automatic login has stored data to work with.
                    AccountStorage.saveLoginInfo(this.context, data.getUsername(), data.getPassword());
                    AccountStorage.saveUsername(this.context, data.getUsername());
                    presenter.detachView(this);
                    dialog.dismiss();
                    // The overlay is added straight to the host activity's window, which is why it
                    // is inflated with no parent.
                    windowManager = hostActivity.getWindowManager();
                    //创建view
                    floatView = hostActivity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(hostActivity, "min77_image_ap_folat_layout"), null);
                    imageView = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "float_ib"));
                    textView = (TextView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "jryx"));
                    // A tap removes the overlay, ignoring the error if it is already gone, logs in
                    // with the new credentials and stops the countdown. myHandler is assigned
                    // further down in this method, before any tap can be delivered on the main
                    // thread.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                windowManager.removeView(floatView);
                            } catch (Exception e) {
                            }

                            RootLoginRequest rootLoginRequest = new RootLoginRequest(PhoneLoginLayout.this.context, data.getUsername(), data.getPassword());
                            accountLoginTask = new LoginTask(PhoneLoginLayout.this, rootLoginRequest);
                            accountLoginTask.start();
                            myHandler.removeCallbacks(runnable);
                        }
                    });

                    //创建LayoutParams
                    WindowManager.LayoutParams layoutParams = createFloatLayoutParams(hostActivity);
                    // Adds the overlay first; its image is filled in below once the card bitmap is
                    // composed.
                    windowManager.addView(floatView, layoutParams);
                    // 原图
                    backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceIdUtil.getDrawableId(hostActivity, "min77_bg_1"));
                    // 宽高
                    bgWidth = backgroundBitmap.getWidth();
                    // These dimensions size the composed card and place its text in
                    // composeCardDrawable.
                    bgHeight = backgroundBitmap.getHeight();
                    String deviceInfo = DeviceInfoUtil.getDeviceModel();
                    // 在背景图上写入帐号和密码
                    Drawable clockDrawable = composeCardDrawable(deviceInfo, data.getUsername(), data.getPassword());
                    imageView.setBackgroundDrawable(clockDrawable);
                    // With write permission granted, the card is saved right away. Otherwise this
                    // layout is registered with SYSSWLSDK as a listener and the permission is
                    // requested with request code 1, and onBack saves the same cardBitmap.
                    PackageManager pkm = hostActivity.getPackageManager();
                    boolean result = pkm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", hostActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    if (result) {
                        saveBitmap(cardBitmap);
                    } else {
                        SYSSWLSDK.onWritePermissionCallbackListen(PhoneLoginLayout.this);
                        ActivityCompat.requestPermissions(hostActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    }

                    // The runnable first runs after 1 s and reschedules itself before anything
                    // else. From 5 it shows 4, 3, 2 and 1. On the fifth run countdownSeconds is 1,
                    // so it removes the overlay, logs in, and removeCallbacks cancels the repost
                    // it has just queued.
                    countdownSeconds = 5;
                    myHandler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            myHandler.postDelayed(this, 1000L);   //每隔1s执行
                            if (countdownSeconds > 1) {
                                textView.setText("进入游戏（" + --countdownSeconds + "）");
                            } else {
                                try {
                                    windowManager.removeView(floatView);
                                } catch (Exception e) {
                                }
                                RootLoginRequest rootLoginRequest = new RootLoginRequest(PhoneLoginLayout.this.context, data.getUsername(), data.getPassword());
                                accountLoginTask = new LoginTask(PhoneLoginLayout.this, rootLoginRequest);
                                accountLoginTask.start();
                                myHandler.removeCallbacks(runnable);
                            }
                        }
                    };
                    //开启
                    myHandler.postDelayed(runnable, 1000L);
                } else {

                    // A failed registration is reported to the event library only when the log
                    // switch is "1"; the server message is shown either way.
                    if (SDKConstants.appLogSwitch.equals("1")) {
                        EventUtils.setRegister("手机账号", false);
                    }
                    Toast.makeText(this.activity, data.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Sizes the overlay to the full screen from display metrics, anchored at the top-left with a
     * translucent pixel format. The window type is left at the LayoutParams default.
     */
    private WindowManager.LayoutParams createFloatLayoutParams(Activity context) {
        //创建LayoutParams
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // 使背景透明
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 获取整个屏幕的宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = defaultPadding;
        mParams.width = this.context.getResources().getDisplayMetrics().widthPixels;
        mParams.height = this.context.getResources().getDisplayMetrics().heightPixels;
        mParams.x = 0;
        mParams.y = 0;
        return mParams;
    }

    /**
     * Draws the background 1:1 onto a new ARGB_8888 bitmap of the same size, then draws the
     * account and password lines in orange at 27sp. Positions use integer division: on a 900x1200
     * background x is 300, the first baseline is 400+80=480 and the second is 480+120=600. The
     * result is also kept in cardBitmap.
     */
    private Drawable composeCardDrawable(String deviceInfo, String name, String code) {
        //创建一张同样大小的新图片
        cardBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        //创建一张画布
        Canvas cv = new Canvas(cardBitmap);
        Paint paint = new Paint();
        paint.setDither(true);                // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);  //过滤一些
        Rect src1 = new Rect(0, 0, bgWidth, bgHeight);
        Rect dst = new Rect(0, 0, bgWidth, bgHeight);
        //绘制到画布中
        cv.drawBitmap(backgroundBitmap, src1, dst, paint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(ScreenUtil.spToPx(context, 27f));

        textPaint.setColor(0xFFFF6010);
        CharSequence stringName = "帐号：" + name;
        CharSequence stringCode = "密码：" + code;
        cv.drawText(String.valueOf(stringName), bgWidth / 3, bgHeight / 3 + bgHeight / 15, textPaint);
        cv.drawText(String.valueOf(stringCode), bgWidth / 3, bgHeight / 3 + bgHeight / 15 + bgHeight / 10, textPaint);
        cv.save();
        cv.restore();
        //BitmapDrawable
        Drawable drawable2 = new BitmapDrawable(context.getResources(), cardBitmap);

        return drawable2;

    }

    /**
     * Writes the card as PNG into DCIM/Camera, named by the current timestamp in seconds, so a
     * second save in the same second replaces the first. PNG ignores the quality value of 90. It
     * returns false if the file cannot be opened or compression fails; on success it sends a
     * media-scan broadcast so the gallery picks the file up.
     */
    public boolean saveBitmap(Bitmap bm) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        ensureDirectory(path);
        File file = new File(path, TimeUtil.getTimestampSeconds() + ".png");

        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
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

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return true;
    }


    /**
     * The result of mkdirs is not checked; a directory that cannot be created surfaces as
     * FileNotFoundException in saveBitmap, which then returns false.
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Saves the card and shows the target folder. On a failed save it returns early, so the
     * overlay and its countdown stay in place.
     */
    @Override
    public void onBack() {
        if (!saveBitmap(cardBitmap)) {
            Toast.makeText(hostActivity, "图片保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(hostActivity, "图片保存至" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera", Toast.LENGTH_LONG).show();
        // 关闭浮窗
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {
        }
    }

    /**
     * Removes the overlay, ignoring the error if it was never added or is already gone; the
     * auto-login countdown is not stopped here.
     */
    @Override
    public void onClose() {
        // 关闭浮窗
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {
        }
    }


    /**
     * Handles login results from both the phone login and the automatic login after registration.
     * state is compared through string concatenation, so a numeric or a string 1 both count as
     * success. If the stored map has no entry for the username, string concatenation turns the
     * null into "null", and the literal " 1" is stored for it before the dialog receives the data.
     */
    @Override
    public void onModelSuccess(BaseResponse model) {
        onFinish();
        LoginResponseData data = (LoginResponseData) model;
        if (("" + data.getState()).equals("1")) {
            String username = data.getUserName();
            this.savedPasswords = AccountStorage.getLoginInfo(this.context);
            if (("" + this.savedPasswords.get(username)).equals("null")) {
                AccountStorage.saveLoginInfo(this.context, username, " 1");
            }
            AccountStorage.saveUsername(this.context, username);
            presenter.detachView(this);
            dialog.onLoginSuccess(data);
        } else {
            Toast.makeText(this.activity, data.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the taskId of the last presenter request; onResult picks its message from the error
     * code alone.
     */
    @Override
    public void onModelFail(Error error) {
        onFinish();
        onResult(taskId, error);
    }

    /**
     * These Presenter members do nothing here; attaching, detaching and cancelling go through the
     * separate presenter field.
     */
    @Override
    public void attachView(ResultView resultView) {
    }

    @Override
    public void cancelTask(int taskId) {
    }

    @Override
    public void detachView(ResultView resultView) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }
}
