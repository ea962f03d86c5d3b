/*
 * Builds the login-method choice screen inside a LoginDialog. initViews sets the dialog content
 * and resolves views by resource name. Taps go either to guest login through ChooseLoginPresenter
 * or to the dialog's password, phone or token-input screens. bindPresenter creates and attaches
 * the presenter that onClick, backToTokenInput and cancelRequest rely on, and results return
 * through the two onResult overloads. Eight quick taps on the hint area add a full-screen overlay
 * window that shows device id, IMEI and URL scheme, with copy, cache-clear and close actions. The
 * static logoutCallback is shared by every instance.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.TimeoutCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.presenter.ChooseLoginPresenter;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.CacheUtil;
import com.dorvolin.sdk.util.ClipboardUtil;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.sdk.view.dialog.LoginDialog;

public class ChooseLoginLayout extends BaseLayout implements Presenter, TimeoutCallback {

    /**
     * Static, so one setLogoutCallback call applies to all instances. It is read only by the
     * overlay's cache-clear action, after the dialog is dismissed.
     */
    private static LogoutCallback logoutCallback;

    private LoginDialog dialog;
    private Activity hostActivity;

    /**
     * Resource ids use 0 to mean unresolved. Each is looked up by name on the first initViews and
     * reused when the screen is rebuilt.
     */
    private int layoutId;
    private int guestImageId;
    private int guestTextId;
    private int accountImageId;
    private int accountTextId;

    /**
     * Overlay views stay null until the eighth quick tap inflates the parameter layout, and are
     * replaced on every new inflation.
     */
    private TextView deviceIdText;
    private TextView urlSchemeText;
    private TextView guestLoginText;
    private ImageView guestImage;
    private TextView imeiText;
    private TextView accountLoginText;
    private ImageView accountImage;
    private ImageView phoneImage;
    private TextView copyDeviceIdText;
    private TextView copyImeiText;
    private TextView copyUrlSchemeText;

    private TextView clearCacheText;
    private WindowManager windowManager;
    private View parameterView;
    private RelativeLayout cancelLayout;
    private RelativeLayout hintInfoLayout;
    private LinearLayout oneKeyLoginLayout;
    private ImageView findPwdBackImage;

    private ChooseLoginPresenter loginPresenter;
    private RequestTask pendingTask;
    /**
     * Refreshed each time the overlay opens. The copy listeners read these fields when they are
     * clicked, not when they are created.
     */
    private String deviceId;


    private String imei;


    private String urlScheme;


    int margin = 40;
    // 上一次点击时间
    private long lastClickTime = 0;
    // 连续点击次数
    private int clickCount = 0;

    /**
     * The dialog owns the content this layout fills. The activity supplies the window manager,
     * inflater, event tracking and some resource lookups.
     */
    public ChooseLoginLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
        this.hostActivity = activity;
    }

    @Override
    protected void initViews() {
        if (0 == layoutId) {
            layoutId = ResourceIdUtil.getLayoutId(context, "min77_choose_login");
        }
        // setContentView replaces the dialog's whole content, so every view below must be looked
        // up through dialog.findViewById after this call.
        dialog.setContentView(layoutId);

        if (0 == guestImageId) {
            guestImageId = ResourceIdUtil.getViewId(context, "min77_choose_login_guest_img");
        }
        if (0 == guestTextId) {
            guestTextId = ResourceIdUtil.getViewId(context, "min77_choose_login_guest_tv");
        }

        if (0 == accountImageId) {
            accountImageId = ResourceIdUtil.getViewId(context, "min77_choose_login_account_img");
        }
        if (0 == accountTextId) {
            accountTextId = ResourceIdUtil.getViewId(context, "min77_choose_login_account_tv");
        }
        guestImage = dialog.findViewById(guestImageId);
        guestLoginText = dialog.findViewById(guestTextId);

        accountImage = dialog.findViewById(accountImageId);
        // Unlike the ids above, the phone image id is resolved again on every initViews call.
        phoneImage = (ImageView) dialog.findViewById(ResourceIdUtil.getViewId(context, "min77_phone_number_login_account_img"));
        accountLoginText = dialog.findViewById(accountTextId);

        // These three ids are resolved against hostActivity rather than context.
        hintInfoLayout = (RelativeLayout) dialog.findViewById(ResourceIdUtil.getViewId(hostActivity, "hind_info_rl"));
        oneKeyLoginLayout = (LinearLayout) dialog.findViewById(ResourceIdUtil.getViewId(hostActivity, "yjdl_ll"));
        findPwdBackImage = (ImageView) dialog.findViewById(ResourceIdUtil.getViewId(hostActivity, "find_pwd_back_iv"));
        //返回按钮
        findPwdBackImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                backToTokenInput();
            }
        });

        // 检测1键登录
        if (DeviceInfoUtil.isOneKeyLoginAvailable(activity.getApplicationContext())) {
            // 可以1键登入
            oneKeyLoginLayout.setVisibility(View.VISIBLE);
            // Exactly one of the one-key row and the back arrow is visible: the arrow appears only
            // when one-key login is unavailable.
            findPwdBackImage.setVisibility(View.GONE);
        } else {
            // 不可以1键登入
            oneKeyLoginLayout.setVisibility(View.GONE);
            findPwdBackImage.setVisibility(View.VISIBLE);

        }

        // All six targets share this class's onClick, which tells them apart by reference. The
        // back arrow has its own listener above.
        guestImage.setOnClickListener(this);
        guestLoginText.setOnClickListener(this);
        accountImage.setOnClickListener(this);
        phoneImage.setOnClickListener(this);
        accountLoginText.setOnClickListener(this);
        hintInfoLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (guestImage == v || guestLoginText == v) {
            // 游客登录
            loginPresenter.guestLogin();
            // The event is tracked after guestLogin returns, so a throwing presenter call skips
            // tracking.
            EventTracker.trackEvent(hostActivity, "用户登录选择页_一键登录");
        } else if (accountImage == v || accountLoginText == v) {
            // 账号密码登录
            openPasswordLogin();
            EventTracker.trackEvent(hostActivity, "用户登录选择页_上士账号");
        } else if (phoneImage == v) {
            // 手机账号
            openPhoneLogin();
            EventTracker.trackEvent(hostActivity, "用户登录选择页_手机账号");
        } else if (hintInfoLayout == v) {
            // Taps more than 2000 ms apart restart the count at 1. Each closer tap increments it
            // and moves the window forward, so gaps are measured between consecutive taps, not
            // from the first.
            long currentTime = System.currentTimeMillis();
            // 检查点击间隔是否超过2秒
            if (currentTime - lastClickTime > 2000) {
                // 超过2秒，重置计数器
                clickCount = 0;
                lastClickTime = currentTime;
                clickCount++;
            } else {
                // 未超过2秒，增加计数器并更新上次点击时间
                clickCount++;
                lastClickTime = currentTime;
                // Example: taps at 0, 500, 1000, … 3500 ms give counts 1 through 8, and the eighth
                // opens the overlay. A pause of 2100 ms at any point restarts the count at 1.
                if (clickCount == 8) {
                    // 重置计数器，并弹出SDK参数面板
                    clickCount = 1;
                    deviceId = DeviceInfoUtil.getDeviceId(context);
                    imei = DeviceInfoUtil.getImei(context);
                    urlScheme = MetadataHelper.getUrlScheme(context);
                    // The overlay is added as its own window above the dialog, so it must be
                    // removed through this same windowManager.
                    windowManager = hostActivity.getWindowManager();
                    WindowManager.LayoutParams param;
                    LayoutInflater inflater = hostActivity.getLayoutInflater();
                    // Inflated with no parent; its size and position come entirely from
                    // createLayoutParams.
                    parameterView = inflater.inflate(ResourceIdUtil.getLayoutId(hostActivity, "min77_sdk_parameter_layout"), null);

                    //设置WindowManager布局参数
                    param = createLayoutParams(hostActivity);
                    deviceIdText = (TextView) parameterView.findViewById(ResourceIdUtil.getViewId(hostActivity, "device_id_tv"));
                    deviceIdText.setText(this.deviceId);
                    imeiText = (TextView) parameterView.findViewById(ResourceIdUtil.getViewId(hostActivity, "imei_tv"));
                    imeiText.setText(this.imei);
                    urlSchemeText = (TextView) parameterView.findViewById(ResourceIdUtil.getViewId(hostActivity, "url_scheme_tv"));
                    urlSchemeText.setText(this.urlScheme);

                    copyDeviceIdText = (TextView) parameterView.findViewById(ResourceIdUtil.getViewId(hostActivity, "copy_bt1"));
                    copyDeviceIdText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardUtil.copyToClipboard(hostActivity, deviceId);
                            Toast.makeText(hostActivity, deviceId + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    });

                    copyImeiText = (TextView) parameterView.findViewById(ResourceIdUtil.getViewId(hostActivity, "copy_bt2"));
                    copyImeiText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardUtil.copyToClipboard(hostActivity, imei);
                            Toast.makeText(hostActivity, imei + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    });

                    copyUrlSchemeText = (TextView) parameterView.findViewById(ResourceIdUtil.getViewId(hostActivity, "copy_bt3"));
                    copyUrlSchemeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardUtil.copyToClipboard(hostActivity, urlScheme);
                            Toast.makeText(hostActivity, urlScheme + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    });
                    clearCacheText = (TextView) parameterView.findViewById(ResourceIdUtil.getViewId(hostActivity, "yjqc"));
                    clearCacheText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Steps run in order: clear cache, recreate the activity, remove the
                            // overlay, dismiss the dialog, notify logout. An exception at any step
                            // ends the sequence and is ignored.
                            try {
                                CacheUtil.clearCache(hostActivity.getApplicationContext());
                                hostActivity.recreate();
                                windowManager.removeView(parameterView);
                                //关闭弹窗
                                dialog.dismiss();
                                //退出
                                logoutCallback.onSuccess();
                            } catch (Exception ex) {
                            }

                        }
                    });
                    cancelLayout = (RelativeLayout) parameterView.findViewById(ResourceIdUtil.getViewId(hostActivity, "cancel_rl"));
                    cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing removes only the window; the overlay fields keep their
                            // references.
                            windowManager.removeView(parameterView);
                        }
                    });
                    // The window uses the full-screen, top-left parameters built above.
                    windowManager.addView(parameterView, param);
                }
            }
        }
    }

    private void openPasswordLogin() {
        dialog.showPasswordLogin();
    }

    private void openPhoneLogin() {
        dialog.showPhoneLogin();
    }

    /**
     * Detaches from the presenter before switching screens, undoing the attach in bindPresenter.
     * saveAccountInput is empty here, so nothing is kept.
     */
    private void backToTokenInput() {
        // 离开当前页面前解除绑定
        loginPresenter.detachView(this);
        saveAccountInput();
        dialog.showTokenInput();
    }

    @Override
    public void attachView(ResultView view) {
    }

    @Override
    public void onResult(int taskType, Error error) {
        // Code -1010 shows a connectivity toast, with the message appended as the HTTP code when
        // one exists. Code -1002 is only logged. Any other code shows the server message as is.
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
        // Every success is cast to LoginResponseData for the dialog. This relies on guestLogin
        // being the only presenter request this layout starts.
        LogUtil.debug("guest login successfully, so dismiss the dialog");
        loginPresenter.detachView(this);
        dialog.onLoginSuccess((LoginResponseData) response);
    }

    /**
     * These Presenter members do nothing here, and isViewAttached always reports false.
     */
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
    protected void bindPresenter() {
        // The presenter is created once and reused, but attachView runs on every bind.
        if (null == loginPresenter) {
            loginPresenter = new ChooseLoginPresenter(this.context, this.hostActivity, this);
        }
        loginPresenter.attachView(this);
    }

    @Override
    protected void saveAccountInput() {

    }

    @Override
    protected void restoreInput() {
    }

    @Override
    protected void cancelRequest() {
        // Cancels task type 1, the only type this layout passes.
        loginPresenter.cancelTask(1);
    }

    @Override
    public void onModelSuccesses(BaseResponse data, String className) {
        // Only a className of GetSystemInfoResponseData is handled: its URL is opened with
        // ACTION_VIEW from the host activity. A bad cast, a null className or no matching activity
        // lands in the empty catch.
        try {
            if (className.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData systemInfoResponseData = (SystemInfoResponseData) data;
                String url = systemInfoResponseData.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                hostActivity.startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onTimeout() {
        // A timeout closes the whole dialog, not just this screen.
        dialog.dismiss();
    }

    /**
     * 设置WindowManger的布局参数
     *
     * @param activity 关联起来的Activity
     * @return 对应activity创建的布局参数
     */
    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        // Produces a translucent window anchored top-left at 0,0, sized to the full pixel width
        // and height of context's display metrics.
        WindowManager.LayoutParams param;
        param = new WindowManager.LayoutParams();
        // 窗口使用半透明像素格式
        param.format = PixelFormat.TRANSLUCENT;
        param.gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = activity.getResources().getDisplayMetrics().density;
        int horizontalMargin = margin;
        param.width = context.getResources().getDisplayMetrics().widthPixels;
        param.height = context.getResources().getDisplayMetrics().heightPixels;
        param.x = 0;
        param.y = 0;
        return param;
    }

    /**
     * Replaces the callback for every instance, including ones already showing.
     */
    public static void setLogoutCallback(LogoutCallback logoutCallback) {
        ChooseLoginLayout.logoutCallback = logoutCallback;

    }
}
