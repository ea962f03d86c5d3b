/*
 * Runs the SDK's login flow in a full-screen translucent dialog that swaps in page layouts, each
 * built on first use and then reused, starting with a one-key choice page or the account login
 * page. onLoginSuccess takes a login reply, saves the token and starts a user-info request. The
 * account branch of onModelSuccesses caches the profile and either shows the ID card page or calls
 * proceedAfterLogin. proceedAfterLogin either opens a dynamic-code overlay, whose accepted check
 * also ends in finishLogin, or calls finishLogin at once. finishLogin starts follow-up requests,
 * reports success to the LoginCallback and polls until a device ID exists so it can report it.
 * loginData and token are shared across these steps, so onLoginSuccess must run before the later
 * ones.
 */
package com.dorvolin.sdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.CompleteCallback;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.ProgressCallback;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.DeviceIdRequest;
import com.dorvolin.sdk.entity.request.GameInfoRequest;
import com.dorvolin.sdk.entity.request.HotNoticeRequest;
import com.dorvolin.sdk.entity.request.KefuUrlRequest;
import com.dorvolin.sdk.entity.request.UserInfoRequest;
import com.dorvolin.sdk.entity.request.VerifyTokenRequest;
import com.dorvolin.sdk.entity.response.AppInfoResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.FailureResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.NumberResponse;
import com.dorvolin.sdk.entity.response.UrlResponse;
import com.dorvolin.sdk.entity.response.UserInfoResponse;
import com.dorvolin.sdk.findpwd.AccountLoginPage;
import com.dorvolin.sdk.findpwd.AccountRegisterLayout;
import com.dorvolin.sdk.findpwd.ChooseLoginLayout;
import com.dorvolin.sdk.findpwd.IdCardVerifyLayout;
import com.dorvolin.sdk.findpwd.FindPwdByPhoneLayout;
import com.dorvolin.sdk.findpwd.PhoneLoginLayout;
import com.dorvolin.sdk.findpwd.PasswordLoginPage;
import com.dorvolin.sdk.findpwd.PhoneRegisterLayout;
import com.dorvolin.sdk.findpwd.ResetPwdLayout;
import com.dorvolin.sdk.findpwd.ResetPwdSuccessLayout;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.AccountTask;
import com.dorvolin.sdk.request.GetGameInfoTask;
import com.dorvolin.sdk.request.GetHotNewGameNoticeListTask;
import com.dorvolin.sdk.request.GetServicerURLTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.RoleLevelTask;
import com.dorvolin.sdk.request.VerifyPasswordTask;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.TimeUtil;
import com.dorvolin.sdk.view.ResultView;

/**
 * 功能描述：登陆 Dialog
 */
public class LoginDialog extends Dialog implements Presenter, CompleteCallback {

    private static final String TAG = "LoginDialog";

    /**
     * Receives success or error for the whole login; set once in the constructor.
     */
    private LoginCallback loginCallback;
    /**
     * Static, so one value is shared by every LoginDialog; it must be set through
     * setLogoutCallback before the overlay's cancel button is tapped, because that handler calls
     * it directly.
     */
    private static  LogoutCallback logoutCallback;

    /**
     * Set by onLoginSuccess and read by proceedAfterLogin and finishLogin, so both of those need a
     * prior login.
     */
    private LoginResponseData loginData;
    private Activity activity;

    /**
     * Window manager that holds the dynamic-code overlay; assigned only in showTokenFloat and used
     * again to remove tokenView.
     */
    private WindowManager windowManager;
    EditText tokenEdit;
    TextView confirmView;
    TextView cancelView;
    /**
     * Read for six-digit codes in showTokenFloat, and overwritten with empty text after a code is
     * pasted.
     */
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    private InputMethodManager inputMethodManager;

    private String userId;
    private String token;
    private Bitmap backgroundBitmap;
    private Bitmap logoBitmap;
    private ImageView imageView;
    private LinearLayout layout;
    /**
     * Overlay root added straight to the activity's window rather than to this dialog, so it
     * outlives dismiss() and has to be removed explicitly.
     */
    private View tokenView;
    private WebView webView;

    //页面
    private ChooseLoginLayout chooseLoginPage;
    private PhoneRegisterLayout phoneRegisterPage;
    /**
     * A PhoneLoginLayout kept apart from phoneLoginPage; showVerifyCheck and showPhoneLogin each
     * hold their own instance.
     */
    private PhoneLoginLayout verifyTask;
    private AccountLoginPage accountLoginPage;
    private PasswordLoginPage passwordLoginPage;
    private AccountRegisterLayout accountRegisterPage;
    private PhoneLoginLayout phoneLoginPage;
    private IdCardVerifyLayout idCardVerifyPage;
    private FindPwdByPhoneLayout findPwdPage;
    private ResetPwdLayout resetPwdPage;
    private ResetPwdSuccessLayout resetPwdSuccessPage;
    //数据请求
    private RequestTask loginTask;
    private RequestTask sendSmsTask;
    private RequestTask confirmTask;
    private RequestTask serviceUrlTask;
    private RequestTask deviceBindTask;
    private RequestTask noticeTask;
    private RequestTask gameInfoTask;
    private RequestTask deviceIdTask;

    int margin = 40;

    /**
     * Replaces the static logout callback for all dialogs at once.
     */
    public static  void setLogoutCallback(LogoutCallback logoutCallback)
    {
        LoginDialog.logoutCallback=logoutCallback;
    }

    /**
     * The translucent, full-screen, no-title theme lets page layouts cover the screen; initDialog
     * runs last because pages are built with the activity stored above.
     */
    public LoginDialog(Activity activity, LoginCallback loginCallback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        this.activity = activity;
        this.loginCallback = loginCallback;
        initDialog();
    }

    /**
     * Outside touches are ignored; the first page is the choice page when one-key login is
     * available, else the account login page.
     */
    private void initDialog() {
        setCanceledOnTouchOutside(false);
        boolean pns=DeviceInfoUtil.isOneKeyLoginAvailable(activity.getApplicationContext());
        if (pns){
            showChooseLogin();
        }else {
            showTokenInput();
        }
    }

    /**
     * Like every show method here, builds the page on the first call and reuses the same instance
     * afterwards, so the page's state carries over between visits.
     */
    public void showChooseLogin() {
        if (chooseLoginPage == null) {
            chooseLoginPage = new ChooseLoginLayout(this, activity);
        }
        chooseLoginPage.show();
    }

    public void showPhoneRegister() {
        if (phoneRegisterPage == null) {
            phoneRegisterPage = new PhoneRegisterLayout(this, activity);
        }
        phoneRegisterPage.show();
    }

    public void showVerifyCheck() {
        if (verifyTask == null) {
            verifyTask = new PhoneLoginLayout(this, activity);
        }
        verifyTask.show();
    }


    public void showTokenInput() {
        if (accountLoginPage == null) {
            accountLoginPage = new AccountLoginPage(this, activity);
        }
        accountLoginPage.show();
    }

    /**
     * Same page as showTokenInput(), with the username handed to it before it is shown.
     */
    public void showTokenInput(String user) {
        if (accountLoginPage == null) {
            accountLoginPage = new AccountLoginPage(this, activity);
        }
        accountLoginPage.setPresetUsername(user);
        accountLoginPage.show();
    }

    /**
     * The agreement flag is set to "1" only when this page is first built, not on later visits.
     */
    public void showFindPwd() {
        if (findPwdPage == null) {
            SDKConstants.setAgreementFlag("1");
            findPwdPage = new FindPwdByPhoneLayout(this, activity);
        }
        findPwdPage.show();
    }

    /**
     * Account, phone and code are passed on every call because the page instance is reused.
     */
    public void showResetPwd(String account, String phone, String code) {
        if (resetPwdPage == null) {
            resetPwdPage = new ResetPwdLayout(this, activity);
        }
        resetPwdPage.setResetParams(account, phone, code);
        resetPwdPage.show();

    }

    public void showResetPwdSuccess(String user) {
        if (resetPwdSuccessPage == null) {
            resetPwdSuccessPage = new ResetPwdSuccessLayout(this, activity);
        }
        resetPwdSuccessPage.setUsername(user);
        resetPwdSuccessPage.show();
    }

    public void showAccountRegister() {
        if (accountRegisterPage == null) {
            accountRegisterPage = new AccountRegisterLayout(this, activity);
        }
        accountRegisterPage.show();
    }

    public void showPasswordLogin() {
        if (passwordLoginPage == null) {
            passwordLoginPage = new PasswordLoginPage(this, activity);
        }
        passwordLoginPage.show();
    }

    public void showPhoneLogin() {
        if (phoneLoginPage == null) {
            phoneLoginPage = new PhoneLoginLayout(this, activity);
        }
        phoneLoginPage.show();
    }

    /**
     * Passes this dialog as the page's CompleteCallback, so its completion reaches onComplete,
     * which continues into proceedAfterLogin.
     */
    public void showIdCardVerify() {
        if (idCardVerifyPage == null) {
            idCardVerifyPage = new IdCardVerifyLayout(this, activity, this);
        }
        idCardVerifyPage.show();
    }

    /**
     * 登陆成功，保存 token 并请求账号信息
     */
    public void onLoginSuccess(LoginResponseData data) {
        // Token and user ID go into SDKConstants first, so requests built here and later can read
        // them.
        this.loginData = data;
        this.token = loginData.getToken();
        this.userId = loginData.getUserId();
        SDKConstants.userId = userId;
        String userName = loginData.getUserName();
        SDKConstants.setToken(token);
        // Saves the token in the "setToken" preferences under the user name, so each account has
        // its own entry and a repeat login overwrites it; commit writes synchronously.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("setToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(userName, token);
        editor.commit();
        // The user-info request reads SDKConstants.TOKEN; AccountTask reports to this presenter,
        // whose account branch in onModelSuccesses picks the next step.
        UserInfoRequest request = new UserInfoRequest(activity, SDKConstants.TOKEN);
        loginTask = new AccountTask(this, request);
        loginTask.start();
    }
    /**
     * 登录流程结束后的处理
     */
    public void finishLogin() {
        // Asks the SDK about phone binding; in onStart a top-anchored prompt offers binding and
        // closes itself after a countdown, while onFail does nothing.
        SYSSWLSDK.getInstance().isBound(this.activity, new com.dorvolin.sdk.callback.ProgressCallback() {

            @Override
            public void onStart() {
                final View tokenView = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(activity, "min77_perfect_dialog"), null);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity, ResourceIdUtil.getStyleId(activity, "Dialog"));
                builder1.setView(tokenView);
                final AlertDialog dialog = builder1.show();
                dialog.setCanceledOnTouchOutside(false);
                int width = ScreenUtil.getScreenWidth(activity); // 屏幕宽（像素，如：480px）
                Window window = dialog.getWindow();

                // Anchors the prompt to the top with a 10 px offset, width MATCH_PARENT (-1) and
                // height WRAP_CONTENT (-2).
                window.setGravity(Gravity.TOP);
                window.getAttributes().y = 10;
                window.setLayout(-1, -2);
                final TextView negativeButton = (TextView) tokenView.findViewById(ResourceIdUtil.getViewId(activity, "ib_dialog_yes"));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the SDK's phone-binding flow; its result is not acted on here.
                        SYSSWLSDK.getInstance().boundPhone(activity, new ResultCallback() {
                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                });
                final Handler handler = new Handler();
                // 倒计时结束后自动关闭对话框
                pollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(this, 1000);
                        if (countdown == 0) {
                            try {
                                dialog.dismiss();
                                handler.removeCallbacks(pollRunnable);
                            } catch (Exception e) {
                            }
                        }
                        countdown--;
                    }

                };
                handler.postDelayed(pollRunnable, 0);
                // Closes the prompt at once; the countdown runnable keeps ticking until it reaches
                // 0.
                Button ib_dialog_back = (Button) tokenView.findViewById(ResourceIdUtil.getViewId(activity, "ib_dialog_back"));
                ib_dialog_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFail(String error) {
            }
        });
        // Hot-notice count is fetched only when noticeFlag is 1; the notice branch of
        // onModelSuccesses handles a NumberResponse.
        if(SDKConstants.noticeFlag==1){
            HotNoticeRequest hotNoticeRequest = new HotNoticeRequest(activity);
            noticeTask = new GetHotNewGameNoticeListTask(this, hotNoticeRequest);
            noticeTask.start();
        }
        LogUtil.log("login successfully, so dismiss the dialog");
        // Exceptions from these follow-up steps are swallowed, so a failure here still falls
        // through to the success callback below.
        try {
            if (loginCallback != null) {
                SYSSWLSDK.getInstance().initFloatView(activity);
            }
            if (accountLoginPage != null) {
                accountLoginPage.resumeAutoLogin();
            }
            // Game info is requested with this login's token and the service URL without it;
            // onModelSuccesses has branches that store both replies.
            GameInfoRequest gameInfoRequest = new GameInfoRequest(activity, token);
            gameInfoTask = new GetGameInfoTask(this, gameInfoRequest);
            gameInfoTask.start();
            KefuUrlRequest kefuUrlRequest = new KefuUrlRequest(activity);
            serviceUrlTask = new GetServicerURLTask(this, kefuUrlRequest);
            serviceUrlTask.start();
        }catch (Exception e){}
        // Success is reported once the follow-up requests have started, not after they finish.
        loginCallback.onSuccess(loginData);

        // Captures the token now so the delayed device-ID report uses this login's token.
        final String loginToken = loginData.getToken();
        final Handler handler = new Handler();
        // 等待拿到 DeviceId 后再上报
        deviceIdPoller = new Runnable() {
            @Override
            public void run() {
                if(SDKConstants.deviceId.equals("")) {
                    handler.postDelayed(this, 3000);
                }else{
                    handler.removeCallbacks(deviceIdPoller);
                    DeviceIdRequest request = new DeviceIdRequest(activity, loginToken,SDKConstants.deviceId);
                    deviceIdTask = new RoleLevelTask(LoginDialog.this, request);
                    deviceIdTask.start();
                    Log.d(TAG, "run: 发送DeviceId"+ SDKConstants.deviceId);
                }

            }
        };
        handler.postDelayed(deviceIdPoller, 0);
    }
    /**
     * Fields rather than locals, so the runnable can name itself for removal and the counter
     * persists across ticks.
     */
    Runnable pollRunnable;
    int countdown = 5;

    /**
     * Forwards an error to the login callback; does nothing when none is set.
     */
    public void notifyError(Error error) {
        if (loginCallback != null) {
            loginCallback.onError(error);
        }
    }

    /**
     * Presenter hooks are empty here; isViewAttached always returns false.
     */
    @Override
    public void attachView(ResultView view) {
    }

    @Override
    public void cancelTask(int requestCode) {

    }

    /**
     * Empty override, so the back key does not cancel the login dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void detachView(ResultView view) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void onModelSuccess(BaseResponse baceResponse) {
    }

    /**
     * Dispatches each reply by response class name; unknown names are ignored, and any exception,
     * such as a failed cast or number parse, is only logged.
     */
    @Override
    public void onModelSuccesses(BaseResponse baceResponse, String className) {
        try {
            if (className.equals("GetGameInfoResponseData")) {
                AppInfoResponse appInfoResponse = (AppInfoResponse) baceResponse;
                // Keeps the app logo and forum id in the "GameInfo" preferences.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("app_logo", appInfoResponse.getAppLogo());
                editor.putString("bbs_fid", appInfoResponse.getBbsFid());
                editor.commit();
            }else  if (className.equals("GetServicerURLResponseData")) {
                UrlResponse urlResponse = (UrlResponse) baceResponse;
                SDKConstants.setServiceUrl(urlResponse.getUrl());
            }else if (className.equals("AccountResponseData")) {
                final UserInfoResponse userInfoResponse = (UserInfoResponse) baceResponse;
                // Caches the account profile in the "AccountInfo" preferences, overwriting values
                // from any earlier account.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("username", userInfoResponse.getUsername());
                editor.putString("headimg", userInfoResponse.getHeadImg());
                editor.putString("qq", userInfoResponse.getQq());
                editor.putString("weixin", userInfoResponse.getWeixin());
                editor.putString("email", userInfoResponse.getEmail());
                editor.putString("name", userInfoResponse.getRealName());
                editor.putString("idcard", userInfoResponse.getIdCard());
                editor.putString("phone", userInfoResponse.getPhone());
                editor.putString("level", userInfoResponse.getLevel());
                editor.commit();
                // With an ID card on file, login goes straight on. Without one, REGISTER_FLAG "1"
                // consults reg_user_idcard_check and any other flag consults user_idcard_check;
                // "1" shows the ID card page, anything else proceeds. Example: empty card,
                // REGISTER_FLAG "0", user_idcard_check "1" shows verification.
                String userIdCard = userInfoResponse.getIdCard();
                SharedPreferences sharedPreferences2 = activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE);
                String regIdcardCheck = sharedPreferences2.getString("reg_user_idcard_check", "");
                String userIdcardCheck = sharedPreferences2.getString("user_idcard_check", "");
                if (userIdCard.equals("")){
                    if (SDKConstants.REGISTER_FLAG.equals("1")){
                        if (regIdcardCheck.equals("1")){
                            showIdCardVerify();
                        }else {
                            proceedAfterLogin();
                        }
                    }else {
                        if(userIdcardCheck.equals("1")) {
                            showIdCardVerify();
                        }else {
                            proceedAfterLogin();
                        }
                    }
                }else {
                    proceedAfterLogin();
                }

            }else if (className.equals("VerifyDynamicPasswordResponseData")) {
                // State "1" finishes login and then removes the code overlay; any other state
                // shows the server message and leaves the overlay up for another try.
                FailureResponse failureResponse = (FailureResponse) baceResponse;
                if (failureResponse.getStateText().equals("1")) {
                    finishLogin();
                    windowManager.removeView(tokenView);
                } else {
                    Toast.makeText(activity, failureResponse.getMsg(), Toast.LENGTH_LONG).show();
                }
            }else if(className.equals("GetHotNewGameNoticeListResponseData")) {
                // On state "1" the notice count is parsed to an int and shown along with the
                // current token.
                NumberResponse numberResponse = (NumberResponse) baceResponse;
                if(numberResponse.getStateText().equals("1")){
                    SYSSWLSDK.getInstance().showAfterLoginMessage(SDKConstants.TOKEN,Integer.parseInt(numberResponse.getNumber()));
                }
            }
        } catch (Exception e) {
            LogUtil.log("NetworkToCrashFrom:LoginLayout");
        }
    }

    @Override
    public void onModelFail(Error error) {
    }

    /**
     * Needs loginData from onLoginSuccess. Closes this dialog first; an authType of "1" then asks
     * for a dynamic code on the overlay, and any other value finishes login now.
     */
    public void proceedAfterLogin() {
        dismiss();
        String authType = loginData.getAuthType();
        if (authType.equals("1")) {
            //要求验证
            showTokenFloat();
        } else {
            finishLogin();
        }
    }

    private Runnable deviceIdPoller;

    /**
     * Reached from the ID card page through CompleteCallback; takes the same path as a login that
     * needs no ID check.
     */
    @Override
    public void onComplete() {
        proceedAfterLogin();
    }

    /**
     * Scans from the last character backwards and fails on the first non-digit: "123456" passes,
     * "12a456" fails, and an empty string passes because the loop never runs.
     */
    public static boolean isAllDigits(String pwd) {
        int k = pwd.length();
        while (--k >= 0) {
            if (!Character.isDigit(pwd.charAt(k))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the caret after the last character; text that is not Spannable is left as it is.
     */
    public void moveCursorToEnd(EditText et) {
        CharSequence text = et.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Builds the dynamic-code overlay, pre-fills a six-digit code from the clipboard, attaches the
     * overlay full screen to the activity window, then wires confirm and cancel.
     */
    public void showTokenFloat() {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        windowManager = activity.getWindowManager();
        tokenView = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(activity, "min77_token_folat_layout"), null);
        tokenEdit = (EditText) tokenView.findViewById(ResourceIdUtil.getViewId(activity, "token_et"));
        // Returns true, consuming every touch: a press toggles the soft keyboard explicitly, and a
        // release retries the clipboard paste and moves the caret to the end.
        tokenEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //调用系统输入法
                        break;
                    case MotionEvent.ACTION_UP:
                        String pas = "";
                        // An empty clipboard or a non-text clip throws here and leaves pas empty,
                        // so nothing is pasted.
                        try { //获取粘贴板的剪贴数据
                            clipData = clipboardManager.getPrimaryClip();
                            pas = clipData.getItemAt(0).getText().toString();
                        } catch (Exception e) {
                        }

                        if (pas.length() == 6 && isAllDigits(pas)) {
                            tokenEdit.setText(String.valueOf(pas));

                            ClipData data = ClipData.newPlainText("Label", "");
                            clipboardManager.setPrimaryClip(data);
                            Toast.makeText(activity, "粘贴成功", Toast.LENGTH_LONG).show();
                        }
                        moveCursorToEnd(tokenEdit);
                        break;
                }
                return true;
            }
        });

        String pas = "";
        try { //获取粘贴板的剪贴数据
            clipData = clipboardManager.getPrimaryClip();
            pas = clipData.getItemAt(0).getText().toString();
        } catch (Exception e) {
        }

        // Only a six-character all-digit clip is used, e.g. "482913"; the clipboard is then
        // overwritten with empty text so the same code is not pasted twice.
        if (pas.length() == 6 && isAllDigits(pas)) {
            tokenEdit.setText(String.valueOf(pas));

            ClipData data = ClipData.newPlainText("Label", "");
            clipboardManager.setPrimaryClip(data);
            Toast.makeText(activity, "粘贴成功", Toast.LENGTH_LONG).show();
            moveCursorToEnd(tokenEdit);
        }

        // The overlay is attached before confirm and cancel are looked up, and both listeners act
        // on the attached view.
        WindowManager.LayoutParams params = createLayoutParams(activity);
        windowManager.addView(tokenView, params);
        confirmView = (TextView) tokenView.findViewById(ResourceIdUtil.getViewId(activity, "confirm_tv"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed code with the app id and the current time in seconds;
                // onModelSuccesses handles the reply in its dynamic-password branch.
                VerifyTokenRequest tokenVerifyRequest = new VerifyTokenRequest(activity, tokenEdit.getText().toString(), MetadataHelper.getAppId(activity), TimeUtil.getTimestampSeconds());
                confirmTask = new VerifyPasswordTask(LoginDialog.this, tokenVerifyRequest);
                confirmTask.start();
            }
        });
        cancelView = (TextView) tokenView.findViewById(ResourceIdUtil.getViewId(activity, "cancel_tv"));
        // Abandons this login: resumes auto-login on the account page, shuts the SDK down and
        // reports logout success, then removes the overlay; if removal throws, LOGOUT_ERROR is
        // reported as well.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountLoginPage != null){
                    accountLoginPage.resumeAutoLogin();
                }
                SYSSWLSDK.getInstance().shutdown();
                logoutCallback.onSuccess();
                try {
                    windowManager.removeView(tokenView);
                }catch (Exception e){
                    logoutCallback.onError(SDKConstants.LOGOUT_ERROR);
                }
            }
        });
    }

    /**
     * Covers the whole screen: top-left origin at 0,0, the display's full pixel width and height,
     * and a transparent format so the layout's own background shows.
     */
    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 设置图片格式，效果为背景透明
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = activity.getResources().getDisplayMetrics().density;
        int margin = LoginDialog.this.margin;
        params.width = this.activity.getResources().getDisplayMetrics().widthPixels;
        params.height = this.activity.getResources().getDisplayMetrics().heightPixels;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * Restarts the account page's auto-login; if that page was never built, the exception is
     * swallowed.
     */
    public void resumeTokenTask(){
        try {
            accountLoginPage.resumeAutoLogin();
        }catch (Exception e){
        }
    }

    /**
     * Pauses the account page's auto-login under the same swallow-on-failure rule as
     * resumeTokenTask.
     */
    public void pauseTokenTask(){
        try {
            accountLoginPage.pauseAutoLogin();
        }catch (Exception e){
        }
    }
}
