package com.dorvolin.sdk.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.home_page.GameNoticeWebviewActivity;
import com.dorvolin.sdk.app.home_page.MainActivity;
import com.dorvolin.sdk.callback.DoneCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.BindPhoneRequest;
import com.dorvolin.sdk.entity.request.ChangePasswordRequest;
import com.dorvolin.sdk.entity.request.CheckUserGameNoticeRequest;
import com.dorvolin.sdk.entity.request.GetCodeRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.SendResponse;
import com.dorvolin.sdk.entity.response.StateMsgResponse;
import com.dorvolin.sdk.entity.response.TypeResponse;
import com.dorvolin.sdk.entity.response.VerifyResponse;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.AccountCheckCodeTask;
import com.dorvolin.sdk.request.AccountGetCodeTask;
import com.dorvolin.sdk.request.CheckUserGameNoticeTask;
import com.dorvolin.sdk.request.FloatChangePasTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.view.ResultView;

/**
 * Expanded menu panel shown in place of the floating ball. It shows the account page, the
 * change-password page and the bind-phone page, and it handles the replies to the requests those
 * pages send.
 */
public class FloatAccountView extends FloatWindowBase implements Presenter, DoneCallback {

    private WindowManager.LayoutParams windowParams;

    /**
     * The window manager, panel, ball helper and ball view are static so the static dismiss
     * methods can reach the panel from the last show call.
     */
    private static WindowManager windowManager;

    private static View floatView;

    private LinearLayout boundPhoneBackButton;

    private LinearLayout accountLayout;

    private LinearLayout customerServiceLayout;

    private LinearLayout giftLayout;

    private static FloatBall floatHelper;

    private LinearLayout floatTopTbLayout;

    private static View floatParentView;

    private LinearLayout securityLayout;

    private ImageView floatIconView;

    private ImageView floatSevenView;

    private LinearLayout floatBackLayout;

    private ImageView floatTopTbIcon;

    private ImageView floatTopSpotIcon;

    private Activity hostActivity;

    private TextView boundAccountNameText;

    private TextView getCodeText;

    //获取验证码倒计时
    private int countdown;

    private Handler countdownHandler;

    private Runnable countdownRunnable;

    private LinearLayout getCodeLayout;

    private LinearLayout accountManageLayout;

    private LinearLayout changePasswordLayout;

    private LinearLayout boundPhoneEntryLayout;

    private LinearLayout boundPhonePageLayout;

    private LinearLayout boundCommitLayout;

    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private EditText confirmPasswordEdit;

    private EditText phoneEdit;

    private EditText codeEdit;

    private TextView accountNameText;

    private LinearLayout passwordBackLayout;

    private LinearLayout changeButtonLayout;

    private RequestTask currentTask;

    private RequestTask changePasswordTask;

    private RequestTask getCodeTask;

    private RequestTask bindPhoneTask;

    private TextView boundPhoneText;

    private static LogoutCallback logoutCallback;

    //记录绑定状态的值，0代表未绑定，1代表已绑定
    private int phoneBoundState;

    private String pendingNewPassword;

    public FloatAccountView(Activity activity) {
        this.hostActivity = activity;
    }

    public static void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    /**
     * Removes the panel and resets the ball. Any exception is swallowed, so a call when the panel
     * is not attached leaves things as they are and does not throw.
     */
    public static void dismissFloatView() {
        try {
            if ((windowManager != null) && (floatView != null)) {
                windowManager.removeView(floatView);
            }
            if ((floatHelper != null) && (floatParentView != null)) {
                floatHelper.resetView(floatParentView);
            }
        } catch (Exception e) {
        }
    }

    public static void dismissFloatViewSafely() {
        try {
            if ((windowManager != null) && (floatView != null)) {
                windowManager.removeView(floatView);
            }
            if ((floatHelper != null) && (floatParentView != null)) {
                floatHelper.resetView(floatParentView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inflates the panel, wires every entry and adds the panel to the window at the ball's
     * position. Many listeners read fields that are assigned further down. They work only because
     * clicks arrive after this method returns.
     */
    public void show(final View baseView, WindowManager windowManager, WindowManager.LayoutParams windowParams) {
        floatHelper = new FloatBall(hostActivity);
        GameNoticeWebviewActivity.setCloseCallback(this);
        CheckUserGameNoticeRequest noticeRequest = new CheckUserGameNoticeRequest(hostActivity);
        currentTask = new CheckUserGameNoticeTask(this, noticeRequest);
        currentTask.start();
        floatParentView = baseView;
        this.windowParams = windowParams;
        // This assigns the static field, so it replaces the manager used by every instance and by
        // the static dismiss methods.
        this.windowManager = windowManager;
        floatView = hostActivity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(hostActivity, "min77_third_folat_layout"), null);
        floatTopTbIcon = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "second_float_top_tb"));
        floatTopSpotIcon = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "second_float_top_spot"));
        floatTopTbLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "second_float_top_tb_ll"));
        floatTopTbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(hostActivity, "悬浮图标栏_公告");
                Intent intent = new Intent(hostActivity, GameNoticeWebviewActivity.class);
                hostActivity.startActivity(intent);
            }
        });
        securityLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "second_float_ling_iv"));
        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(hostActivity, "悬浮图标栏_安全令牌");
                SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE);
                String appUrl = sharedPreferences.getString("appUrl", "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appUrl));
                hostActivity.startActivity(intent);
            }
        });
        //绑定手机按钮
        SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        boundPhoneText = (TextView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "bound_phone_tv"));
        boundPhoneEntryLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "LinearLayout_bound_phone"));
        // An empty or absent "phone" value means no phone is bound: state 0, label bind. Any other
        // value gives state 1, label rebind.
        if (sharedPreferences.getString("phone", "").isEmpty()) {
            boundPhoneText.setText("绑定手机");
            phoneBoundState = 0;
        } else {
            boundPhoneText.setText("改绑手机");
            phoneBoundState = 1;
        }
        changePasswordLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "page_modification_password"));
        passwordBackLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "icon_back_pas"));
        passwordBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(hostActivity, "修改密码_后退");
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
                confirmPasswordEdit.setText("");
                accountManageLayout.setVisibility(View.VISIBLE);
                changePasswordLayout.setVisibility(View.GONE);
                boundPhonePageLayout.setVisibility(View.GONE);
                // These are the same flags createLayoutParams sets for mode 0. They make the panel
                // non-focusable again once no text field is shown. Changed flags take effect only
                // after updateViewLayout.
                FloatAccountView.this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                FloatAccountView.windowManager.updateViewLayout(floatView, FloatAccountView.this.windowParams);
            }
        });
        oldPasswordEdit = (EditText) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "text_old_password"));
        newPasswordEdit = (EditText) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "text_new_password"));
        confirmPasswordEdit = (EditText) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "text_again_new_password"));
        accountNameText = (TextView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "text_account_name"));
        accountNameText.setText(AccountStorage.getUsername(hostActivity));
        changeButtonLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "change_tv"));
        changeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password is kept apart from the field. The success handler clears the
                // fields before it saves, so it must read this copy.
                pendingNewPassword = newPasswordEdit.getText() + "";
                // Editable plus "" converts the field contents to a String. An empty field gives
                // "".
                ChangePasswordRequest changeRequest = new ChangePasswordRequest(hostActivity, SDKConstants.TOKEN, oldPasswordEdit.getText() + "",
                        newPasswordEdit.getText() + "", confirmPasswordEdit.getText() + "");
                changePasswordTask = new FloatChangePasTask(FloatAccountView.this, changeRequest);
                changePasswordTask.start();
                Toast.makeText(hostActivity, "提交中...", Toast.LENGTH_SHORT).show();
                EventTracker.trackEvent(hostActivity, "修改密码_确认修改");
            }
        });
        boundPhonePageLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "page_bound_phone"));
        boundPhoneBackButton = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "icon_back_p"));
        boundPhoneBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(hostActivity, "绑定手机_后退");
                phoneEdit.setText("");
                codeEdit.setText("");
                accountManageLayout.setVisibility(View.VISIBLE);
                changePasswordLayout.setVisibility(View.GONE);
                boundPhonePageLayout.setVisibility(View.GONE);
                FloatAccountView.this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                FloatAccountView.windowManager.updateViewLayout(floatView, FloatAccountView.this.windowParams);
            }
        });
        phoneEdit = (EditText) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "text_phone_et"));
        phoneEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
        codeEdit = (EditText) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "text_code_et"));
        codeEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        getCodeText = (TextView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "getCode"));
        boundAccountNameText = (TextView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "text_account_name_p"));
        boundAccountNameText.setText(AccountStorage.getUsername(hostActivity));
        getCodeLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "get_code_ll"));
        getCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "bind_phone" is passed as the code purpose. The reply is matched in
                // onModelSuccesses under "AccountGetCodeResponseData".
                GetCodeRequest getCodeRequest = new GetCodeRequest(hostActivity, SDKConstants.TOKEN, phoneEdit.getText() + "", "bind_phone");
                getCodeTask = new AccountGetCodeTask(FloatAccountView.this, getCodeRequest);
                getCodeTask.start();
                Toast.makeText(hostActivity, "提交中...", Toast.LENGTH_SHORT).show();
                EventTracker.trackEvent(hostActivity, "绑定手机_获取验证码");
            }
        });
        boundCommitLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "bound_commit_ll"));
        boundCommitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindPhoneRequest bindPhoneRequest = new BindPhoneRequest(hostActivity, SDKConstants.TOKEN, phoneEdit.getText() + "", codeEdit.getText() + "");
                bindPhoneTask = new AccountCheckCodeTask(FloatAccountView.this, bindPhoneRequest);
                bindPhoneTask.start();
                EventTracker.trackEvent(hostActivity, "绑定手机_确认绑定");
            }
        });
        accountManageLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "account_manage"));
        floatIconView = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "float_ib"));
        floatSevenView = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "float_seven"));
        floatBackLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "second_float_b_an"));
        accountManageLayout.setVisibility(View.VISIBLE);
        LinearLayout icon_back = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "icon_back"));
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(hostActivity, "账号管理_后退");
                FloatAccountView.windowManager.removeView(floatView);
            }
        });
        LinearLayout modification_password = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "LinearLayout_modification_password"));
        modification_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountManageLayout.setVisibility(View.GONE);
                changePasswordLayout.setVisibility(View.VISIBLE);
                boundPhonePageLayout.setVisibility(View.GONE);
                //允许输入框获取焦点
                FloatAccountView.this.windowParams.flags = 0;
                FloatAccountView.windowManager.updateViewLayout(floatView, FloatAccountView.this.windowParams);
                EventTracker.trackEvent(hostActivity, "账号管理_修改密码");
            }
        });
        boundPhoneEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 opens the in-panel bind page. State 1 hands over to MainActivity with
                // "changeBoundPhone" instead.
                if (phoneBoundState == 0) {
                    accountManageLayout.setVisibility(View.GONE);
                    changePasswordLayout.setVisibility(View.GONE);
                    boundPhonePageLayout.setVisibility(View.VISIBLE);
                    FloatAccountView.this.windowParams.flags = 0;
                    FloatAccountView.windowManager.updateViewLayout(floatView, FloatAccountView.this.windowParams);
                    EventTracker.trackEvent(hostActivity, "账号管理_绑定手机");
                } else {
                    Intent intent = new Intent(hostActivity, MainActivity.class);
                    intent.putExtra("startFragmentNo", "changeBoundPhone");
                    hostActivity.startActivity(intent);
                    EventTracker.trackEvent(hostActivity, "账号管理_改绑手机");
                }

            }
        });
        LinearLayout exit = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "LinearLayout_exit"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: remove the panel, reset the ball, shut down the SDK, report
                // success. A throw at any step reports LOGOUT_ERROR instead. setLogoutCallback
                // must have been called before this entry is used.
                try {
                    FloatAccountView.windowManager.removeView(floatView);
                    floatHelper.resetView(floatParentView);
                    SYSSWLSDK.getInstance().shutdown();
                    logoutCallback.onSuccess();
                } catch (Exception e) {
                    logoutCallback.onError(SDKConstants.LOGOUT_ERROR);
                }
                EventTracker.trackEvent(hostActivity, "账号管理_退出登录");
            }
        });

        accountLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "second_float_account"));
        customerServiceLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "second_float_customer_service"));
        giftLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(hostActivity, "second_float_gift"));

        //显示二级菜单
        int width = ScreenUtil.dpToPx(hostActivity, 300);
        int height = ScreenUtil.dpToPx(hostActivity, 313);
        // Replaces the stored params with fresh 300x313 dp ones at the ball's x and y. Mode 0
        // starts the panel non-focusable. Later flag changes mutate this object, which is the one
        // given to addView.
        FloatAccountView.this.windowParams = createLayoutParams(hostActivity, width, height, windowParams.x, FloatAccountView.this.windowParams.y, 0);
        windowManager.addView(floatView, FloatAccountView.this.windowParams);

        floatBackLayout.setOnClickListener(new View.OnClickListener() {
            //返回圆形悬浮图标
            @Override
            public void onClick(View v) {
                // The ball is restored before the panel is removed. The account entry and
                // icon_back remove the panel without calling showFloat.
                floatHelper.showFloat(floatParentView);
                FloatAccountView.windowManager.removeView(floatView);
                EventTracker.trackEvent(hostActivity, "悬浮图标栏_返回键");
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatAccountView.windowManager.removeView(floatView);
                EventTracker.trackEvent(hostActivity, "悬浮图标栏_账号");
            }
        });
        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, MainActivity.class);
                intent.putExtra("startFragmentNo", "3");
                hostActivity.startActivity(intent);
                EventTracker.trackEvent(hostActivity, "悬浮图标栏_客服");
            }
        });
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, MainActivity.class);
                intent.putExtra("startFragmentNo", "2");
                hostActivity.startActivity(intent);
                EventTracker.trackEvent(hostActivity, "悬浮图标栏_礼包");
            }
        });
        floatIconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP acts. Returning true for every event consumes ACTION_DOWN, which
                // is what lets the later UP reach this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        floatHelper.showFloat(floatParentView);
                        FloatAccountView.windowManager.removeView(floatView);
                        EventTracker.trackEvent(hostActivity, "圆形悬浮图标");
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onDone() {
        CheckUserGameNoticeRequest noticeRequest = new CheckUserGameNoticeRequest(hostActivity);
        currentTask = new CheckUserGameNoticeTask(this, noticeRequest);
        currentTask.start();
    }

    @Override
    public boolean isViewAttached() {
        // Always false. The attach, detach, cancel and single-result callbacks below do nothing.
        // Replies arrive through onModelSuccesses.
        return false;
    }

    @Override
    public void attachView(ResultView view) {

    }

    @Override
    public void detachView(ResultView view) {

    }

    @Override
    public void cancelTask(int taskId) {

    }

    @Override
    public void onModelSuccess(BaseResponse response) {

    }

    @Override
    public void onModelFail(Error error) {

    }

    @Override
    public void onModelSuccesses(BaseResponse response, String requestName) {
        try {
            if (requestName.equals("FloatChangePasResponseData")) {
                StateMsgResponse responseData = (StateMsgResponse) response;
                // Only state "1" counts as success. Any other state shows the server message and
                // keeps the page open with its input.
                if (responseData.getStateText().equals("1")) {
                    Toast.makeText(hostActivity, "修改成功", Toast.LENGTH_SHORT).show();
                    oldPasswordEdit.setText("");
                    newPasswordEdit.setText("");
                    confirmPasswordEdit.setText("");
                    // Saves the stored username with the password captured at submit, because the
                    // field was cleared just above.
                    AccountStorage.saveLoginInfo(hostActivity, AccountStorage.getUsername(hostActivity), pendingNewPassword);
                    accountManageLayout.setVisibility(View.VISIBLE);
                    changePasswordLayout.setVisibility(View.GONE);
                    boundPhonePageLayout.setVisibility(View.GONE);
                    FloatAccountView.this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                    windowManager.updateViewLayout(floatView, FloatAccountView.this.windowParams);
                } else {
                    Toast.makeText(hostActivity, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                }

            } else if (requestName.equals("AccountGetCodeResponseData")) {
                SendResponse responseData = (SendResponse) response;
                // Success is detected by this exact message text. The message is shown as a toast
                // either way.
                if (responseData.getMsg().equals("发送成功")) {
                    countdown = 60;
                    getCodeLayout.setBackgroundResource(ResourceIdUtil.getDrawableId(hostActivity, "min77_shape_corner_textview"));
                    getCodeText.setTextColor(Color.LTGRAY);
                    // Shows 60 and leaves countdown at 59. Each tick then shows the current value
                    // and decrements it. The tick that shows 1 brings it to 0 and resets the
                    // label, so the reset comes 59 seconds after the tap.
                    getCodeText.setText("获取验证码(" + countdown-- + ")");
                    //倒计时中再次获取验证码时，先停掉上一次的倒计时
                    if (countdownHandler != null) {
                        // Without this, a second successful request would leave two runnables
                        // decrementing the same counter.
                        countdownHandler.removeCallbacks(countdownRunnable);
                    }
                    // A Handler created with no arguments binds to the looper of the thread
                    // running this callback.
                    countdownHandler = new Handler();
                    countdownRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The repost happens before the check. When countdown hits 0,
                            // removeCallbacks cancels this already-queued run and the loop stops.
                            countdownHandler.postDelayed(this, 1000);
                            getCodeText.setText("获取验证码(" + countdown-- + ")");
                            if (countdown == 0) {
                                countdownHandler.removeCallbacks(countdownRunnable);
                                getCodeText.setText("获取验证码");
                                getCodeText.setTextColor(Color.WHITE);
                                getCodeLayout.setBackgroundResource(ResourceIdUtil.getDrawableId(hostActivity, "min77_shape_corner_textview_orange"));
                            }
                        }
                    };
                    countdownHandler.postDelayed(countdownRunnable, 1000);
                }
                Toast.makeText(hostActivity, responseData.getMsg(), Toast.LENGTH_SHORT).show();
            } else if (requestName.equals("AccountCheckCodeResponseData")) {
                VerifyResponse responseData = (VerifyResponse) response;
                // Success is detected by this exact message text. Only then does the entry switch
                // to rebind (state 1).
                if (responseData.getMsg().equals("验证成功")) {
                    phoneEdit.setText("");
                    codeEdit.setText("");
                    accountManageLayout.setVisibility(View.VISIBLE);
                    changePasswordLayout.setVisibility(View.GONE);
                    boundPhonePageLayout.setVisibility(View.GONE);
                    FloatAccountView.this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                    windowManager.updateViewLayout(floatView, FloatAccountView.this.windowParams);
                    boundPhoneText.setText("改绑手机");
                    phoneBoundState = 1;
                    Toast.makeText(hostActivity, "绑定成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(hostActivity, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (requestName.equals("CheckUserGameNoticeResponseData")) {
                TypeResponse responseData = (TypeResponse) response;
                // The notice dot is shown only when the state is "1" and the type is "yes". Every
                // other reply hides it.
                if (responseData.getStateText().equals("1")) {
                    if (responseData.getType().equals("yes")) {
                        floatTopSpotIcon.setVisibility(View.VISIBLE);
                    } else {
                        floatTopSpotIcon.setVisibility(View.GONE);
                    }
                } else {
                    floatTopSpotIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }
}
