/*
 * Singleton entry point through which a game drives the SDK: initialization, login, payment, role
 * reports, notices, permission prompts, push and analytics setup. init (directly or after
 * onRequestPermissionsResult) runs initInternal, which starts the system-info and update tasks
 * with this object as presenter. Their results, and those of the login-notice, ID-card and
 * device-id tasks, return through onModelSuccesses or onModelFail, keyed by model name. System
 * info is saved in the "SysInfo" preferences, and pay() later reads it to decide whether to ask
 * for an ID card. Login runs login, then loginProgress, which builds the static LoginDialog with
 * its token task paused; the notice flow resumes it. Each overlay goes into the activity's window
 * manager through createWMParames, and the fields view and floatWindowManager are shared, so only
 * the most recent overlay is tracked.
 */
package com.dorvolin.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.dorvolin.sdk.app.home_page.AccountFragment;
import com.dorvolin.sdk.app.home_page.ExitGameActivity;
import com.dorvolin.sdk.app.home_page.MainActivity;
import com.dorvolin.sdk.callback.InitCallback;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.NavigationCallback;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.callback.ProgressCallback;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.request.AccountInfoByDeviceIdRequestData;
import com.dorvolin.sdk.entity.request.CheckLoginNoticeRequestData;
import com.dorvolin.sdk.entity.request.SysInfoRequest;
import com.dorvolin.sdk.entity.request.UpdateRequestData;
import com.dorvolin.sdk.entity.request.VerifyIdCardRequest;
import com.dorvolin.sdk.entity.response.AccountListResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.StatusFailureResponse;
import com.dorvolin.sdk.entity.response.StatusMsgResponse;
import com.dorvolin.sdk.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.entity.response.VersionResponse;
import com.dorvolin.sdk.pay.SYSSWLPayActivity;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.presenter.RoleLevelPresenter;
import com.dorvolin.sdk.presenter.CreateRolePresenter;
import com.dorvolin.sdk.presenter.RoleOnlineReportPresenter;
import com.dorvolin.sdk.presenter.ServerLoginPresenter;
import com.dorvolin.sdk.request.AccountInfoByDeviceIdTask;
import com.dorvolin.sdk.request.CheckLoginNoticeTask;
import com.dorvolin.sdk.request.GetSystemInfoTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.UpdateTask;
import com.dorvolin.sdk.request.VerifyIdCardTask;
import com.dorvolin.sdk.track.GdtTracker;
import com.dorvolin.sdk.update.UpdateDialog;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.AppLogUtil;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.AssetConfigUtil;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.DigestUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.H5UrlBuilder;
import com.dorvolin.sdk.util.InitUtil;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.util.PermissionUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.SdCardFileUtil;
import com.dorvolin.sdk.util.SpStore;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.sdk.view.dialog.LoginDialog;
import com.dorvolin.sdk.floatmenu.FloatAccountView;
import com.dorvolin.sdk.floatmenu.FloatBall;
import com.dorvolin.sdk.floatmenu.FloatMenu;
import com.dorvolin.sdk.findpwd.AccountLoginPage;
import com.dorvolin.sdk.findpwd.ChooseLoginLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: SDK 入口。调用 SDK 的所有接口都需要调用该类提供的方法。
 */
public class SYSSWLSDK implements Presenter {

    /**
     * Tag for the android.util.Log calls in this class; other logging goes through LogUtil.
     */
    private final static String TAG = "min77";

    /**
     * Request code for the app-details settings screen opened by AskForPermission; applyPermission
     * and removePermissionView both branch on it.
     */
    public final static int APPLY_PERMISSION_REQUESTCODE = 1;

    /**
     * Created lazily by getInstance and never cleared in this class.
     */
    private static SYSSWLSDK SINGLETON = null;

    /**
     * Application context from initInternal; onModelSuccesses uses it to read the package version
     * and write preferences, so initInternal must run before any task result arrives.
     */
    private Context context;

    /**
     * Page count of the after-login notice; the click handler in showAfterLoginMessage compares
     * page against num - 1.
     */
    private int num = 0;

    private PayCallback callback;

    /**
     * Last activity handed to init, loginProgress or pay; overlays, toasts and the update dialog
     * are attached to it.
     */
    private Activity activity;

    /**
     * user_id through money_type, goods_id, goods_name, goods_desc, server, game_role_* and
     * extinfo hold the latest pay() arguments, so the ID-card listeners and the verify response
     * can start payment later.
     */
    private String user_id;

    private String cp_trade_cn;

    private String money;

    private String goods_id;

    private String goods_name;

    private String goods_desc;

    private String money_type;

    /**
     * Shared by the notice, ID-card and storage-permission overlays; each of those methods
     * reassigns it before adding its view.
     */
    private WindowManager floatWindowManager;

    /**
     * Window manager holding the loading overlay from login; it is removed after loginProgress on
     * the local path, on both device-id response branches, and on the 404 failure.
     */
    private WindowManager loadingWindowManager;

    /**
     * The overlay currently on screen; a new overlay replaces this reference, so removal calls act
     * on the latest one.
     */
    private View view;

    private View loadingView;

    private EditText phoneNumber;

    private EditText CertificateNumber;

    private TextView cancel_tv;

    private LinearLayout cancel_ll;

    private TextView confirm_tv;

    private TextView confirm_tv_second;

    private TextView iknow_iv;

    private String game_role_id;

    private String game_role_name;

    private String extinfo;

    private String game_role_level;

    private LoginCallback callbacks;

    private RelativeLayout cancel_rl;

    /**
     * Static flag that getInstance sets to "1" only when it creates the instance; loginProgress
     * records it per user name and resets it to "0", as do shotdown and shutdown.
     */
    private static String isFirstLogin = "0";

    private String server;

    private ProgressBar pg1;

    /**
     * ID-card number typed into the certificate overlay; on a successful verify response it is
     * stored under "idcard".
     */
    private String certificateNumber;

    private LinearLayout announcement_ll;

    /**
     * Static so every call site shares one dialog; null means the next loginProgress or
     * request-code-2 result builds a new one.
     */
    private static LoginDialog mLoginDialog;

    private RequestTask mCheckLoginNoticeModel;

    private RequestTask mVerifyIdCardModel;

    private RequestTask mUpdateModel;

    private WebView webView;

    private FloatBall mFloatView;
    private int floatIgSize = 40;
    /**
     * loginInfo, loginCallback and act keep login's arguments for the device-id response, which
     * calls loginProgress with them later.
     */
    Map<String, String> loginInfo;
    LoginCallback loginCallback;
    Activity act;
    private RequestTask mAccountInfoByDeviceIdModel;
    private String chan;
    private CloudPushService pushService;

    /**
     * Scratch state for jsonToString, cleared at the start of every call and shared across calls.
     */
    private Map<String, String> map = new HashMap<>();
    private String sortedQuery = "";
    /**
     * Zero-based index of the after-login notice page on screen; reset to 0 when that overlay
     * closes.
     */
    private int page = 0;

    private GetSystemInfoTask mGetSystemInfoModel;

    // 获取SDK实例，对象是单例的
    public static SYSSWLSDK getInstance() {
        // Double-checked creation under the class lock; isFirstLogin becomes "1" only at this
        // point, so the first loginProgress in a process records "1" for its user.
        if (SINGLETON == null) {
            synchronized (SYSSWLSDK.class) {
                if (SINGLETON == null) {
                    SINGLETON = new SYSSWLSDK();
                    isFirstLogin = "1";
                }
            }
        }
        return SINGLETON;
    }

    /**
     * init the sdk. <br/>
     *
     * @param activity
     * @param isCheckPermission 是否先检查存储、电话权限
     * @param initCallback 初始化成功时，将会触发该对象的onInitSuccess() 方法。
     */
    public void init(Activity activity, boolean isCheckPermission, InitCallback initCallback) {
        // Both fields are stored before any branch, because the permission path reaches
        // initInternal later, from onRequestPermissionsResult, and initInternal fires
        // sInitCallback.
        this.activity = activity;
        sInitCallback = initCallback;
        //获取需要动态申请的权限(存储，电话)
        if (!isCheckPermission) {
            // Passing the application context keeps the stored context valid after this activity
            // is destroyed.
            initInternal(activity.getApplicationContext());
        } else {
            if (PermissionUtil.checkPermissions(activity, PermissionUtil.STORAGE_AND_PHONE_PERMISSIONS)) {
                Log.i(TAG, "已授权");
                //初始化sdk
                initInternal(activity.getApplicationContext());
            } else {
                Log.i(TAG, "未授权");
                //申请权限
                PermissionUtil.requestPermissions(activity, PermissionUtil.STORAGE_AND_PHONE_PERMISSIONS, 5);
            }
        }
    }

    /**
     * The host must forward its activity's permission results here; requests other than code 5 are
     * ignored.
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 5) {
            PermissionUtil.onPermissionResultWithRationale(activity, requestCode, PermissionUtil.STORAGE_PERMISSIONS, permissions, grantResults, "", new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    //初始化sdk
                    initInternal(activity.getApplicationContext());
                }

                @Override
                public void onDenied() {
                    // On denial the user is sent to the home screen and the process is killed, so
                    // initInternal never runs and onInitSuccess never fires.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    private void initInternal(Context context) {
        this.context = context;
        LogUtil.i("init the sdk");

        // Resetting the static dialog makes the next loginProgress build a fresh LoginDialog bound
        // to the current activity.
        mLoginDialog = null;

        InitUtil.activate(context);
        AccountStorage.init(context);
        // Channel text bundled in assets; it becomes the value written to external storage when no
        // channel file exists there yet.
        chan = AssetConfigUtil.readAssetText(context, "sdk_Channel.json");
        //读取sdcard渠道数据
        String fileName = DigestUtil.md5("channel_id");
        String channelPath = "Android" + File.separator + "min77" + File.separator + context.getPackageName() + File.separator + fileName;
        String ChannelID = SdCardFileUtil.readSdCardFile(context, channelPath);
        // The asset channel is written only when the file is missing or empty, so a value already
        // on storage is kept and not overwritten.
        if (TextUtils.isEmpty(ChannelID)) {
            SdCardFileUtil.writeSdCardFile(context, channelPath, chan);
        }
        // Results come back to onModelSuccesses as "GetSystemInfoResponseData" and
        // "UpdatakReponseData".
        SysInfoRequest sysdata = new SysInfoRequest(context);
        mGetSystemInfoModel = new GetSystemInfoTask(this, sysdata);
        mGetSystemInfoModel.start();
        UpdateRequestData updateRequest = new UpdateRequestData(context);
        mUpdateModel = new UpdateTask(this, updateRequest);
        mUpdateModel.start();
        // Fired after both tasks are started.
        if (null != sInitCallback) {
            sInitCallback.onInitSuccess();
        }
    }

    /**
     * SDK 退出提示弹框。
     *
     * @param activity
     */
    public void exit(final Activity activity) {
        // builder.show() runs before setContentView and setAttributes because the dialog's window
        // must exist before its content and size can be set.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layoutView = LayoutInflater.from(activity)
                .inflate(ResourceIdUtil.getLayoutId(activity, "min77_exit_dialog"), null);

        Button gift_btn = (Button) layoutView.findViewById(ResourceIdUtil.getViewId(activity, "btn_gift"));
        Button recommend_btn = (Button) layoutView.findViewById(ResourceIdUtil.getViewId(activity, "btn_recommend"));
        Button continue_btn = (Button) layoutView.findViewById(ResourceIdUtil.getViewId(activity, "btn_continue"));
        Button exit_btn = (Button) layoutView.findViewById(ResourceIdUtil.getViewId(activity, "btn_exit"));
        final AlertDialog dialog = builder.show();
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setContentView(layoutView);
        // The 300 x 180 dp size is converted to pixels for the window attributes.
        params.width = ScreenUtil.dpToPx(activity, 300.0F);
        params.height = ScreenUtil.dpToPx(activity, 180.0F);
        dialog.getWindow().setAttributes(params);

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same exit as a refused permission in onRequestPermissionsResult: go to the
                // launcher, then kill this process.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(home);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        gift_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons open ExitGameActivity; the boolean extra is false for gifts and
                // true for recommended games.
                Intent intent = new Intent(activity, ExitGameActivity.class);
                intent.putExtra(ExitGameActivity.recommendGameExtra,false);
                activity.startActivity(intent);
            }
        });

        recommend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ExitGameActivity.class);
                intent.putExtra(ExitGameActivity.recommendGameExtra,true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 登录
     *
     * @param act
     * @param loginCallback 该对象通过参数传递。
     */

    @SuppressLint("NewApi")
    public void login(Activity act, LoginCallback loginCallback) {
        // act and loginCallback are stored because the device-id path finishes later, inside
        // onModelSuccesses or onModelFail.
        this.act = act;
        this.loginCallback = loginCallback;

        loadingWindowManager = act.getWindowManager();
        loadingView = act.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(act, "min77_loading_folat_layout"), null);
        WindowManager.LayoutParams params = createWMParames(act);
        // The loading overlay is added before the branch, so each path below that calls
        // loginProgress must remove it afterwards.
        loadingWindowManager.addView(loadingView, params);

        loginInfo = AccountStorage.getLoginInfo(act);
        // Any stored account skips the server lookup; an empty map asks the server for accounts
        // tied to this device.
        if (loginInfo.size() > 0) {
            //有本地登录记录则登录
            loginProgress(act, loginCallback);
            loadingWindowManager.removeView(loadingView);
        } else {
            //无本地登录记录则查询服务器登录列表
            LogUtil.d("launch AccountInfoByDeviceIdRequestData ");
            AccountInfoByDeviceIdRequestData accountInfoByDeviceIdRequest = new AccountInfoByDeviceIdRequestData(act);
            // A success goes to the "AccountInfoByDeviceIdResponseData" branch of
            // onModelSuccesses; a 404 error goes to onModelFail, and both then run loginProgress.
            mAccountInfoByDeviceIdModel = new AccountInfoByDeviceIdTask(this, accountInfoByDeviceIdRequest);
            mAccountInfoByDeviceIdModel.start();
        }
    }

    private void loginProgress(Activity activity, LoginCallback callback) {
        // Credentials in SpStore are copied into AccountStorage only when both name and password
        // are non-empty.
        String savedUserName = SpStore.getUsername(activity);
        String savedUserPwd = SpStore.getPassword(activity);
        if (!savedUserName.equals("") && !savedUserPwd.equals("")) {
            AccountStorage.saveLoginInfo(activity, savedUserName, savedUserPwd);
        }

        LogUtil.i("login() is called in the thread : " + Thread.currentThread().getId());

        this.activity = activity;
        this.callbacks = callback;

        // The check comes after the fields are assigned, so even when it returns early those
        // fields already hold the new values.
        if (activity == null || callback == null) {
            LogUtil.e("args must not be null");
            return;
        }

        // The first key of AccountStorage's map is taken as the user name; its order depends on
        // the Map that AccountStorage returns, and with no entries the literal "null" is used as
        // the key.
        Map<String, String> loginInfo = AccountStorage.getLoginInfo(this.activity);
        List<String> tempList = new LinkedList<>(loginInfo.keySet());

        String USER_NAME;
        if (tempList.size() > 0) {
            USER_NAME = tempList.remove(0);
        } else {
            USER_NAME = "null";
        }
        // Stores isFirstLogin under that user name in the "isFirstLogin" preferences, then resets
        // it; in a fresh process the first call writes "1" and later calls write "0".
        SharedPreferences pref = this.activity.getSharedPreferences("isFirstLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(USER_NAME, isFirstLogin);
        editor.commit();
        isFirstLogin = "0";

        // WebView cookies are cleared before the login UI: from API 21 through the callback form
        // (result ignored), below that through the older call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {

                }
            });
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        boolean hasWrite;
        PackageManager pm = this.activity.getPackageManager();
        // Write permission is read through PackageManager, so the result is the same on every API
        // level.
        hasWrite = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.activity.getPackageName())
                == PackageManager.PERMISSION_GRANTED;

        if (hasWrite) {
            // Double-checked under the class lock, so one dialog and one notice check exist until
            // mLoginDialog is reset to null.
            if (mLoginDialog == null) {
                synchronized (SYSSWLSDK.class) {
                    if (mLoginDialog == null) {
                        mLoginDialog = new LoginDialog(this.activity, this.callbacks);
                        CheckLoginNoticeRequestData checkLoginNoticeRequest = new CheckLoginNoticeRequestData(this.activity);
                        mCheckLoginNoticeModel = new CheckLoginNoticeTask(this, checkLoginNoticeRequest);
                        // The notice result chooses between showing the before-login notice and
                        // resuming the dialog directly.
                        mCheckLoginNoticeModel.start();

                        mLoginDialog.show();
                        // The token task stays paused while the notice is pending; it resumes from
                        // showLoginMessage's button, from a non-"1" notice status, or from
                        // onModelFail.
                        mLoginDialog.pauseTokenTask();
                    }
                }
            }
        } else {
            // Request code 2 is handled in applyPermission, which builds the login dialog.
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Shows the before-login notice page full-screen over the activity, with the progress bar tied
     * to page loading.
     */
    public void showLoginMessage() {

        floatWindowManager = activity.getWindowManager();
        view = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(activity, "min77_announcement_folat_layout"), null);
        WindowManager.LayoutParams params = createWMParames(activity);
        floatWindowManager.addView(view, params);
        announcement_ll = (LinearLayout) view.findViewById(ResourceIdUtil.getViewId(activity, "announcement_ll"));
        pg1 = (ProgressBar) view.findViewById(ResourceIdUtil.getViewId(activity, "progressbar1"));
        webView = (WebView) view.findViewById(ResourceIdUtil.getViewId(activity, "announcement_wv"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsInteraction to the page as "bridge", so page script can call
        // bridge.getKey(...) to sign parameters.
        webView.addJavascriptInterface(new JsInteraction(), "bridge");
        String mUrl = H5UrlBuilder.getInstance().getLoginBeforeNoticeUrl(activity);

        webView.loadUrl(mUrl);
        // Set after loadUrl, so progress events already fired for this load are not shown on the
        // bar.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override

            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {

                    pg1.setVisibility(View.GONE);//加载完网页进度条消失

                } else {

                    pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条

                    pg1.setProgress(newProgress);//设置进度值

                }

            }

        });
        iknow_iv = (TextView) view.findViewById(ResourceIdUtil.getViewId(activity, "iknow_iv"));
        iknow_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(activity, "登录公告_知道了");
                // Closing the notice mirrors the no-notice branch of onModelSuccesses: resume the
                // token task, then auto-login.
                floatWindowManager.removeView(SYSSWLSDK.this.view);

                SYSSWLSDK.mLoginDialog.resumeTokenTask();

                AccountLoginPage.autoLogin();
            }
        });

        // In landscape the notice box is fixed at 350 x 290 dp; in portrait it keeps its layout
        // size.
        if (DeviceUtil.isLandscape(activity)) {
            FrameLayout.LayoutParams params2 =
                    (FrameLayout.LayoutParams) announcement_ll.getLayoutParams();
            params2.width = ScreenUtil.dpToPx(activity, 350.0F);
            params2.height = ScreenUtil.dpToPx(activity, 290.0F);
            announcement_ll.setLayoutParams(params2);
        }
    }

    /**
     * 清除登录弹框并移除悬浮窗。
     */
    public void shotdown() {
        // Removes the float views outright; shutdown only hides them. Both drop the dialog
        // reference so the next login builds a new one.
        isFirstLogin = "0";
        mLoginDialog = null;
        FloatAccountView.dismissFloatView();
        FloatBall.removeFloat();
        FloatMenu.dismissMenu();
    }

    /**
     * 清除登录弹框并隐藏悬浮窗。
     */
    public void shutdown() {
        isFirstLogin = "0";
        mLoginDialog = null;
        FloatAccountView.dismissFloatViewSafely();
        FloatBall.hideFloat();
        FloatMenu.hideMenu();
    }

    /**
     * 阿里推送的设备ID，
     */
    public void setAliDeviceID(String id) {
        // Stored in SDKConstants; initCloudChannel calls this with the push device id after a
        // successful registration.
        SDKConstants.setAliDeviceId(id);
    }

    /**
     * 设置注销回调接口。<br/>
     * 真正的调用将由SDK内部控制。<br/>
     *
     * @param logoutCallback
     */
    public void logout(LogoutCallback logoutCallback) {
        LogUtil.i("logout() is called in the thread : " + Thread.currentThread().getId());

        if (logoutCallback == null) {
            LogUtil.e("args must not be null");
            return;
        }
        // Nothing is logged out here: the callback is only handed to the three views that can
        // trigger a logout.
        FloatAccountView.setLogoutCallback(logoutCallback);
        LoginDialog.setLogoutCallback(logoutCallback);
        ChooseLoginLayout.setLogoutCallback(logoutCallback);
    }

    public FloatBall initFloatView(Activity activity) {
        // Saves -100, -100 as the float position before the ball is created, and any earlier ball
        // is hidden and released first.
        SpStore.saveFloatWindowPosition(activity, -100, -100);
        if (mFloatView != null) {
            FloatBall.hideFloat();
            mFloatView = null;
        }

        // 创建并显示悬浮球
        mFloatView = new FloatBall(activity);
        // Returned so the caller can keep the ball; this class also keeps it in mFloatView for the
        // next call.
        mFloatView.showFloat(null);
        return mFloatView;
    }

    /**
     * 创建角色
     *
     * @param context  当前activity 的引用
     * @param roleid   角色id
     * @param serverId 服务器id
     */
    public void createRole(Context context, String roleid, String serverId) {
        // The presenter is created and not kept; whatever it does starts in its constructor, and
        // the same holds for the three report methods below.
        new CreateRolePresenter(context, roleid, serverId);
    }

    /**
     * 角色上线
     *
     * @param context  当前activity 的引用
     * @param roleid   角色id
     * @param serverId 服务器id
     */
    public void roleOnline(Context context, String roleid, String serverId) {
        new RoleOnlineReportPresenter(context, roleid, serverId);
    }

    /**
     * 角色升级
     *
     * @param roleid    角色id
     * @param role_name 角色名称
     * @param roleLevel 角色等级
     */
    public void roleLevel(Context context, String roleid, String role_name, String roleLevel) {
        new RoleLevelPresenter(context, roleid, role_name, roleLevel);
    }

    /**
     * 切换服务器登陆
     *
     * @param context  当前activity 的引用
     * @param roleID   角色id
     * @param serverId 服务器id
     */
    public void serverLogin(Context context, String roleID, String roleName, String serverId) {
        new ServerLoginPresenter(context, roleID, roleName, serverId);
    }

    /**
     * 判断账号是否绑定手机号<br/>
     * prama progressCallback 实现回调接口<br/>
     */
    public void isBound(Activity context, ProgressCallback progressCallback) {
        // Reads the saved phone from "AccountInfo": when it is empty, onStart is called; when it
        // is present, onFail is called with the number.
        SharedPreferences sharedPreferences = context.getSharedPreferences("AccountInfo", context.MODE_PRIVATE);
        String USER_PHONE = sharedPreferences.getString("phone", "");
        if (USER_PHONE.isEmpty()) {
            progressCallback.onStart();
        } else {
            progressCallback.onFail(USER_PHONE);
        }
    }

    /**
     * Fragment方式实现绑定手机号功能 <br/>
     * prama resultCallback 实现回调接口 <br/>
     */
    public void boundPhone(Activity context, ResultCallback resultCallback) {
        // The callback is put in AccountFragment's static slot before MainActivity starts, and the
        // "boundPhone" extra selects the fragment.
        AccountFragment.setCallback(resultCallback);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("startFragmentNo", "boundPhone");
        context.startActivity(intent);
    }

    public void pay(Activity activity, String user_id, String game_role_id, String game_role_name, String cp_trade_cn, String money, String extinfo, String money_type, String goods_id, String goods_name, String goods_desc, String server, String game_role_level, PayCallback pcb) {
        // Every argument goes into a field because the overlay listeners and the verify response
        // start payment later, from the fields.
        this.activity = activity;
        this.user_id = user_id;
        this.game_role_id = game_role_id;
        this.game_role_name = game_role_name;
        this.cp_trade_cn = cp_trade_cn;
        this.money = money;
        this.extinfo = extinfo;
        this.money_type = money_type;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_desc = goods_desc;
        this.server = server;
        this.game_role_level = game_role_level;
        this.callback = pcb;

        SharedPreferences sharedPreferences1 = activity.getSharedPreferences("AccountInfo", activity.MODE_PRIVATE);//登录服务器获取到数据
        String idcard = sharedPreferences1.getString("idcard", "");
        // A saved ID card goes straight to payment; otherwise the "SysInfo" flags decide. Before
        // system info arrives both read "", which also means direct payment.
        if (idcard.equals("")) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("SysInfo", activity.MODE_PRIVATE);//资源服务器获取到数据
            String pay_user_idcard_check = sharedPreferences.getString("pay_user_idcard_check", "");
            String pay_user_idcard_check_need = sharedPreferences.getString("pay_user_idcard_check_need","");

            // Example: check "1" and need "1" shows the overlay with only confirm_tv (verification
            // required); check "1" and need "0" shows cancel_ll with skip and confirm_tv_second;
            // check "0" pays directly.
            if (pay_user_idcard_check.equals("1")) {
                floatWindowManager = activity.getWindowManager();
                view = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(activity, "min77_certificate_layout"), null);
                phoneNumber = (EditText) view.findViewById(ResourceIdUtil.getViewId(activity, "phoneNumber"));
                CertificateNumber = (EditText) view.findViewById(ResourceIdUtil.getViewId(activity, "CertificateNumber"));
                cancel_ll = (LinearLayout) view.findViewById(ResourceIdUtil.getViewId(activity, "cancel_ll"));
                cancel_tv = (TextView) view.findViewById(ResourceIdUtil.getViewId(activity, "cancel_tv"));
                // Skip button: removes the overlay and starts payment without verifying.
                cancel_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //移除身份证
                        floatWindowManager.removeView(SYSSWLSDK.this.view);
                        //去支付

                        LogUtil.i("pay() is called in the thread : " + Thread.currentThread().getId());
                        LogUtil.i("user_id = " + SYSSWLSDK.this.user_id + ", game_role_id = " + SYSSWLSDK.this.game_role_id + ", game_role_name = " + SYSSWLSDK.this.game_role_name + ", cp_trade_cn = " + SYSSWLSDK.this.cp_trade_cn + ", money = " + SYSSWLSDK.this.money + ", extinfo = " + SYSSWLSDK.this.extinfo + ", money_type = " + SYSSWLSDK.this.money_type + ", goods_id = " + SYSSWLSDK.this.goods_id + ", goods_name = " + SYSSWLSDK.this.goods_name + ", goods_desc = " + SYSSWLSDK.this.goods_desc + ", server = " + SYSSWLSDK.this.server);
                        SYSSWLPayActivity.start(SYSSWLSDK.this.activity, SYSSWLSDK.this.user_id, SYSSWLSDK.this.game_role_id, SYSSWLSDK.this.game_role_name, SYSSWLSDK.this.cp_trade_cn, SYSSWLSDK.this.money, SYSSWLSDK.this.extinfo, SYSSWLSDK.this.money_type, SYSSWLSDK.this.goods_id, SYSSWLSDK.this.goods_name, SYSSWLSDK.this.goods_desc, SYSSWLSDK.this.server, SYSSWLSDK.this.game_role_level, SYSSWLSDK.this.callback);
                    }
                });
                confirm_tv_second = (TextView) view.findViewById(ResourceIdUtil.getViewId(activity, "confirm_tv_second"));
                // Both confirm buttons start the same verification; its result comes back to the
                // "VerifyIdCardResponseData" branch of onModelSuccesses, which reads
                // certificateNumber.
                confirm_tv_second.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        certificateNumber = CertificateNumber.getText().toString();
                        // SDKConstants.userId is sent with the typed phone and ID number; pay()'s
                        // user_id argument is not used here.
                        VerifyIdCardRequest verifyIdCardRequest = new VerifyIdCardRequest(SYSSWLSDK.this.activity, SDKConstants.userId, phoneNumber.getText().toString(), certificateNumber);
                        mVerifyIdCardModel = new VerifyIdCardTask(SYSSWLSDK.this, verifyIdCardRequest);
                        mVerifyIdCardModel.start();
                    }
                });
                confirm_tv = (TextView) view.findViewById(ResourceIdUtil.getViewId(activity, "confirm_tv"));
                confirm_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        certificateNumber = CertificateNumber.getText().toString();
                        VerifyIdCardRequest verifyIdCardRequest = new VerifyIdCardRequest(SYSSWLSDK.this.activity, SDKConstants.userId, phoneNumber.getText().toString(), certificateNumber);
                        mVerifyIdCardModel = new VerifyIdCardTask(SYSSWLSDK.this, verifyIdCardRequest);
                        mVerifyIdCardModel.start();
                    }
                });
                cancel_rl = (RelativeLayout) view.findViewById(ResourceIdUtil.getViewId(activity, "cancel_rl"));
                // Closes the overlay without paying.
                cancel_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        floatWindowManager.removeView(SYSSWLSDK.this.view);
                    }
                });
                WindowManager.LayoutParams params =createWMParames(activity);
                // Added only after all listeners are wired; the visibility switch that follows
                // decides which buttons the user sees.
                floatWindowManager.addView(view, params);

                if (pay_user_idcard_check_need.equals("1")) {
                    cancel_ll.setVisibility(View.GONE);
                    confirm_tv.setVisibility(View.VISIBLE);
                } else {
                    cancel_ll.setVisibility(View.VISIBLE);
                    confirm_tv.setVisibility(View.GONE);
                }
            } else {
                //去支付
                LogUtil.i("pay() is called in the thread : " + Thread.currentThread().getId());
                LogUtil.i("user_id = " + user_id + ", game_role_id = " + game_role_id + ", game_role_name = " + game_role_name + ", cp_trade_cn = " + cp_trade_cn + ", money = " + money + ", extinfo = " + extinfo + ",money_type = " + money_type + ", goods_id = " + goods_id + ", goods_name = " + goods_name + ", goods_desc = " + goods_desc + ", server = " + server);
                SYSSWLPayActivity.start(SYSSWLSDK.this.activity, SYSSWLSDK.this.user_id, SYSSWLSDK.this.game_role_id, SYSSWLSDK.this.game_role_name, SYSSWLSDK.this.cp_trade_cn, SYSSWLSDK.this.money, SYSSWLSDK.this.extinfo, SYSSWLSDK.this.money_type, SYSSWLSDK.this.goods_id, SYSSWLSDK.this.goods_name, SYSSWLSDK.this.goods_desc, SYSSWLSDK.this.server, SYSSWLSDK.this.game_role_level, SYSSWLSDK.this.callback);
            }
        } else {
            //去支付
            LogUtil.i("pay() is called in the thread : " + Thread.currentThread().getId());
            LogUtil.i("user_id = " + user_id + ", game_role_id = " + game_role_id + ", game_role_name = " + game_role_name + ", cp_trade_cn = " + cp_trade_cn + ", money = " + money + ",extinfo = " + extinfo + ", money_type = " + money_type + ", goods_id = " + goods_id + ", goods_name = " + goods_name + ", goods_desc = " + goods_desc + ", server = " + server);
            SYSSWLPayActivity.start(SYSSWLSDK.this.activity, SYSSWLSDK.this.user_id, SYSSWLSDK.this.game_role_id, SYSSWLSDK.this.game_role_name, SYSSWLSDK.this.cp_trade_cn, SYSSWLSDK.this.money, SYSSWLSDK.this.extinfo, SYSSWLSDK.this.money_type, SYSSWLSDK.this.goods_id, SYSSWLSDK.this.goods_name, SYSSWLSDK.this.goods_desc, SYSSWLSDK.this.server, SYSSWLSDK.this.game_role_level, SYSSWLSDK.this.callback);
        }
    }

    /**
     * Registers the static callback that applyPermission calls when request code 1 reports write
     * storage granted.
     */
    public static void onWritePermissionCallbackListen(NavigationCallback navigationCallback) {
        mWritePermissionCallback = navigationCallback;
    }

    private static NavigationCallback mWritePermissionCallback;


    /**
     * The host forwards permission results here; only the first entry of permissions and
     * grantResults is read.
     */
    public void applyPermission(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == APPLY_PERMISSION_REQUESTCODE) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mWritePermissionCallback.onBack();
            } else {
                // A refusal shows the overlay that sends the user to the app's settings page.
                AskForPermission(activity);
            }
        } else if (requestCode == 2) {
            int GrantResult = -1;
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                GrantResult = grantResults[0];
            }

            // Builds and shows the login dialog the same way loginProgress does, under the same
            // null check, without reading the grant result first.
            if (mLoginDialog == null) {
                synchronized (SYSSWLSDK.class) {
                    if (mLoginDialog == null) {
                        mLoginDialog = new LoginDialog(activity, this.callbacks);
                        CheckLoginNoticeRequestData checkLoginNoticeRequest = new CheckLoginNoticeRequestData(activity);
                        mCheckLoginNoticeModel = new CheckLoginNoticeTask(this, checkLoginNoticeRequest);
                        mCheckLoginNoticeModel.start();

                        mLoginDialog.show();
                        mLoginDialog.pauseTokenTask();
                    }
                }
            }
        }
    }

    /**
     * Overlay that asks the user to turn on storage permission in the settings page, with the app
     * name in its text.
     */
    private void AskForPermission(final Activity activity) {
        floatWindowManager = activity.getWindowManager();
        view = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(activity, "min77_storage_permission_apply_folat_layout"), null);
        LinearLayout cancel_ll = (LinearLayout) view.findViewById(ResourceIdUtil.getViewId(activity, "cancel_ll"));
        LinearLayout setting_ll = (LinearLayout) view.findViewById(ResourceIdUtil.getViewId(activity, "setting_ll"));
        TextView tip_ll = (TextView) view.findViewById(ResourceIdUtil.getViewId(activity, "tip_ll"));
        String text = "在设置-应用-" + DeviceInfoUtil.getAppName(activity) + "-权限中开启读写手机存储权限，以正常保存信息。";
        tip_ll.setText(text);
        cancel_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatWindowManager.removeView(SYSSWLSDK.this.view);
            }
        });
        setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                // Started with APPLY_PERMISSION_REQUESTCODE so the host can route the return to
                // removePermissionView.
                activity.startActivityForResult(intent, APPLY_PERMISSION_REQUESTCODE);
            }
        });

        WindowManager.LayoutParams params = createWMParames(activity);
        floatWindowManager.addView(view, params);
    }

    /**
     * Window parameters shared by every overlay: the default type is an application window on the
     * activity's token, placed at 0,0 with gravity left/top.
     */
    private WindowManager.LayoutParams createWMParames(Activity activity) {
        final WindowManager.LayoutParams wmParames = new WindowManager.LayoutParams();
        // 悬浮窗背景半透明
        wmParames.format = PixelFormat.TRANSLUCENT;
        // 悬浮窗位置
        wmParames.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height come from the resources' display metrics, so each overlay covers the
        // whole screen.
        wmParames.width = activity.getResources().getDisplayMetrics().widthPixels;
        wmParames.height = activity.getResources().getDisplayMetrics().heightPixels;
        wmParames.x = 0;
        wmParames.y = 0;
        return wmParames;
    }

    /**
     * After-login notice with num pages; the page script moves between pages through
     * nextPage(index).
     */
    public void showAfterLoginMessage(String server, int num) {
        this.num = num;

        floatWindowManager = activity.getWindowManager();
        view = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(activity, "min77_announcement_folat_layout"), null);
        WindowManager.LayoutParams params = createWMParames(activity);
        floatWindowManager.addView(view, params);
        announcement_ll = (LinearLayout) view.findViewById(ResourceIdUtil.getViewId(activity, "announcement_ll"));
        pg1 = (ProgressBar) view.findViewById(ResourceIdUtil.getViewId(activity, "progressbar1"));
        webView = (WebView) view.findViewById(ResourceIdUtil.getViewId(activity, "announcement_wv"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInteraction(), "bridge");
        String mUrl = H5UrlBuilder.getInstance().getLoginAfterNoticeUrl(activity);
        webView.loadUrl(mUrl);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override

            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {

                    pg1.setVisibility(View.GONE);//加载完网页进度条消失

                } else {

                    pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条

                    pg1.setProgress(newProgress);//设置进度值

                }

            }

        });
        iknow_iv = (TextView) view.findViewById(ResourceIdUtil.getViewId(activity, "iknow_iv"));
        iknow_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with num 3: the first click loads page 1, the second loads page 2 and
                // changes the button to "知道了", and the third closes the overlay and resets page to
                // 0.
                page++;
                // With num 1, the first click gives page 1, which is above num - 1 = 0, so the
                // overlay closes straight away.
                if (page < SYSSWLSDK.this.num - 1) {
                    webView.loadUrl("javascript:nextPage('" + page + "')");
                } else if (page == SYSSWLSDK.this.num - 1) {
                    iknow_iv.setText("知道了");
                    webView.loadUrl("javascript:nextPage('" + page + "')");
                } else {
                    floatWindowManager.removeView(SYSSWLSDK.this.view);

                    // Resuming the token task here continues login, as in showLoginMessage, but
                    // without the auto-login call.
                    SYSSWLSDK.mLoginDialog.resumeTokenTask();
                    page = 0;
                }
            }
        });
        // With more than one page the button starts as "下一页"; otherwise it keeps its layout text.
        if (this.num > 1) {
            iknow_iv.setText("下一页");
        }

        if (DeviceUtil.isLandscape(activity)) {
            FrameLayout.LayoutParams params2 =
                    (FrameLayout.LayoutParams) announcement_ll.getLayoutParams();
            params2.width = ScreenUtil.dpToPx(activity, 350.0F);
            params2.height = ScreenUtil.dpToPx(activity, 290.0F);
            announcement_ll.setLayoutParams(params2);
        }
    }

    /**
     * Object bound into the notice WebViews as "bridge"; its annotated methods are the only ones
     * page script can call.
     */
    public class JsInteraction {
        // 对网页传入的参数签名
        @JavascriptInterface
        public String getKey(final String params) {
            // For an empty JSON object "{}" only the fixed key is hashed; otherwise the key has
            // the sorted query string appended, and the MD5 of that string is returned.
            String cmp = "";
            if (params.equals("{}")) {
                cmp = "YOUR_SIGN_KEY";
            } else {
                // Example: {"b":"2","a":"1"} becomes "a=1&b=2", so the digest is taken over the
                // key followed by that string.
                String queries = jsonToString(params);
                cmp = "YOUR_SIGN_KEY" + queries;
            }

            return DigestUtil.md5(cmp);
        }
    }

    /**
     * Turns a flat JSON object into key=value pairs joined by "&", in ascending key order by
     * String.compareTo, so uppercase keys sort before lowercase ones.
     */
    public String jsonToString(String string) {
        map.clear();
        sortedQuery = "";
        try {
            JSONObject jobj = new JSONObject(string);
            Iterator iterator = jobj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next() + "";
                // optString turns numbers, booleans and nested objects into their JSON text form.
                String value = jobj.optString(key);
                map.put(key, value);
            }
            List<Map.Entry<String, String>> mappingList = null;
            //通过ArrayList构造函数把map.entrySet()转换成list
            mappingList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            Collections.sort(mappingList, new Comparator<Map.Entry<String, String>>() {
                //升序排序
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            for (Map.Entry<String, String> mapping : mappingList) {
                System.out.println(mapping.getKey() + ":" + mapping.getValue());
                sortedQuery += mapping.getKey() + "=" + mapping.getValue() + "&";
            }

            // Removes the trailing "&" added after the last pair.
            sortedQuery = sortedQuery.substring(0, sortedQuery.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortedQuery;
    }


    /**
     * Called when the settings screen returns; only request code 1 removes the permission overlay.
     */
    public void removePermissionView(int requestCode) {
        if (requestCode == APPLY_PERMISSION_REQUESTCODE) {
            try {
                // Any exception from removeView, such as when the view is not attached, is
                // ignored.
                floatWindowManager.removeView(view);
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onModelSuccesses(BaseResponse response, String whichModel) {
        // Dispatches on the model name reported by each task; the outer catch prints any exception
        // so it does not reach the task.
        try {
            if (whichModel.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData sysinfo = (SystemInfoResponseData) response;

                // Every flag is stored as a string; pay() reads pay_user_idcard_check and
                // pay_user_idcard_check_need from here.
                SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("bucket_url", sysinfo.getBucketUrl());
                editor.putString("appUrl", sysinfo.getAppUrl());
                editor.putString("ossUrl", sysinfo.getOssUrl());
                editor.putString("reg_user_idcard_check", sysinfo.getRegUserIdcardCheck());
                editor.putString("user_idcard_check", sysinfo.getUserIdcardCheck());
                editor.putString("pay_user_idcard_check", sysinfo.getPayUserIdcardCheck());

                editor.putString("reg_user_idcard_check_need", sysinfo.getRegUserIdcardCheckNeed());
                editor.putString("user_idcard_check_need", sysinfo.getUserIdcardCheckNeed());
                editor.putString("pay_user_idcard_check_need", sysinfo.getPayUserIdcardCheckNeed());
                editor.putString("gift", sysinfo.getGift());
                editor.putString("service", sysinfo.getService());
                editor.putString("account", sysinfo.getAccount());

                editor.putString("login_after_notice", sysinfo.getLoginAfterNotice());
                editor.putString("login_before_notice", sysinfo.getLoginBeforeNotice());

                editor.putString("login_after_notice_list",sysinfo.getLoginAfterNoticeList());
                editor.putString("exit_show_game_list",sysinfo.getExitShowGameList());
                editor.putString("bbs",sysinfo.getBbs());

                editor.commit();
            } else if (whichModel.equals("CheckLoginNoticeResponseData")) {
                StatusMsgResponse statusMsgResponse = (StatusMsgResponse) response;
                String login_before_notice_status = statusMsgResponse.getStateText();
                // Status "1" shows the before-login notice; any other value resumes the dialog and
                // auto-logs in at once.
                if (login_before_notice_status.equals("1")) {
                    showLoginMessage();
                } else {
                    mLoginDialog.resumeTokenTask();

                    AccountLoginPage.autoLogin();
                }
            } else if (whichModel.equals("VerifyIdCardResponseData")) {
                StatusFailureResponse verifyResponse = (StatusFailureResponse) response;
                String IDcard_status = verifyResponse.getStateText();
                // Success saves the ID number so later pay() calls skip the overlay, then removes
                // the overlay and starts payment from the saved fields; any other status shows the
                // server's message.
                if (IDcard_status.equals("1")) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("AccountInfo", context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("idcard", certificateNumber);
                    editor.commit();
                    //移除身份证
                    floatWindowManager.removeView(SYSSWLSDK.this.view);
                    //去支付

                    LogUtil.i("pay() is called in the thread : " + Thread.currentThread().getId());
                    LogUtil.i("user_id = " + SYSSWLSDK.this.user_id + ", game_role_id = " + SYSSWLSDK.this.game_role_id + ", game_role_name = " + SYSSWLSDK.this.game_role_name + ", cp_trade_cn = " + SYSSWLSDK.this.cp_trade_cn + ", money = " + SYSSWLSDK.this.money + ", money_type = " + SYSSWLSDK.this.money_type + ", goods_id = " + SYSSWLSDK.this.goods_id + ", goods_name = " + SYSSWLSDK.this.goods_name + ", goods_desc = " + SYSSWLSDK.this.goods_desc + ", server = " + SYSSWLSDK.this.server);
                    SYSSWLPayActivity.start(SYSSWLSDK.this.activity, SYSSWLSDK.this.user_id, SYSSWLSDK.this.game_role_id, SYSSWLSDK.this.game_role_name, SYSSWLSDK.this.cp_trade_cn, SYSSWLSDK.this.money, SYSSWLSDK.this.extinfo, SYSSWLSDK.this.money_type, SYSSWLSDK.this.goods_id, SYSSWLSDK.this.goods_name, SYSSWLSDK.this.goods_desc, SYSSWLSDK.this.server, SYSSWLSDK.this.game_role_level, SYSSWLSDK.this.callback);

                } else {
                    Toast.makeText(activity, verifyResponse.getMsg(), Toast.LENGTH_LONG).show();
                }

            } else if (whichModel.equals("UpdatakReponseData")) {
                VersionResponse versionResponse = (VersionResponse) response;
                String newversionName = versionResponse.getVersionNo();
                // Local versionName from PackageManager; a lookup failure throws and ends up in
                // the outer catch.
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                Integer oldVersion = countVersion(versionName);
                Integer newVersion = 0;
                // An empty server version leaves newVersion at 0, so no update is offered.
                if (!TextUtils.isEmpty(newversionName)) {
                    newVersion = countVersion(newversionName);
                }
                // Example: local "1.2.3" gives 1048576 + 2048 + 3 = 1050627, server "1.3" gives
                // 1048576 + 3072 = 1051648, and the larger value opens the update dialog.
                if (newVersion > oldVersion) {
                    upDate(versionResponse.getVersionNo(), versionResponse.getDownloadUrl());
                }


            } else if (whichModel.equals("AccountInfoByDeviceIdResponseData")) {
                AccountListResponse accountListResponse = (AccountListResponse) response;
                // Status "1" stores each name/password pair by index, which needs both arrays to
                // be the same length; either way loginProgress runs and the loading overlay is
                // removed.
                if ("1".equals(accountListResponse.getStateText())) {
                    //有登陆记录存储本地登录
                    for (int i = 0; i < accountListResponse.getUsernames().length; i++) {
                        AccountStorage.saveLoginInfo(act, accountListResponse.getUsernames()[i], accountListResponse.getPasswords()[i]);
                    }
                    loginProgress(act, loginCallback);
                    loadingWindowManager.removeView(loadingView);
                } else {
                    loginProgress(act, loginCallback);
                    loadingWindowManager.removeView(loadingView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs a dotted version into one int for comparison; letters are removed and ".0.0" is
     * appended, so "1.2" is read as 1, 2, 0 and any part after the third is ignored.
     */
    public static Integer countVersion(String v1) {
        // 不足三段（如 1.2）时缺少的段按 0 计
        String[] version1Array = (v1.replaceAll("[a-zA-Z]", "") + ".0.0").split("\\.");
        // Shifts of 20 and 10 bits keep the parts from overlapping only while the second and third
        // are under 1024. Example: "v2.10" gives 2097152 + 10240 = 2107392, and a part such as
        // "2-" makes parseInt throw.
        return (Integer.parseInt(version1Array[0]) << 20) + // 版本
                (Integer.parseInt(version1Array[1]) << 10) + // 第几版
                Integer.parseInt(version1Array[2]);


    }


    private void upDate(String last_version, String download_url) {
        Log.e("test22", "test22:" + download_url);
        // A download URL of "" or the text "null" shows a toast instead of the update dialog.
        if (download_url.equals("null") || download_url.equals("")) {
            Toast.makeText(activity, "游戏资源还未上传，尽请期待...", Toast.LENGTH_SHORT).show();
        } else {
            UpdateDialog updateDialog = new UpdateDialog(activity, download_url, "", last_version, "1");
            updateDialog.show();
        }
    }


    @Override
    public void onModelSuccess(BaseResponse response) {

    }

    @Override
    public void onModelFail(com.dorvolin.sdk.entity.Error error) {
        try {
            // Matches the exact error text of a device-id 404, which falls back to local login and
            // removes the loading overlay like the success path.
            if (error.getMsg().equals("AccountInfoByDeviceIdRequest 404 error")) {
                //服务器未申请成功则走本地登录
                loginProgress(act, loginCallback);
                loadingWindowManager.removeView(loadingView);
            } else {
                // Any other failure only resumes the dialog's token task; a null mLoginDialog
                // throws there and the empty catch swallows it.
                mLoginDialog.resumeTokenTask();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void attachView(ResultView view) {

    }

    @Override
    public void detachView(ResultView view) {

    }

    @Override
    public boolean isViewAttached() {
        // Always reports no attached view; attachView and detachView keep nothing.
        return false;
    }

    @Override
    public void cancelTask(int taskId) {

    }

    /**
     * Set by init and called once initInternal has started its tasks.
     */
    private static InitCallback sInitCallback;

    public void AppLogInit(Context context) {
        // TeaAgent is set up only when the switch in SDKConstants is "1", from the name, channel
        // and aid held there.
        if (SDKConstants.appLogSwitch.equals("1")) {
            TeaAgent.init(TeaConfigBuilder.create(context)
                    .setAppName(SDKConstants.appLogAppName)//应用名称
                    .setChannel(SDKConstants.appLogChannel)//分发渠道
                    .setAid(SDKConstants.appLogAid)//应用的Aid
                    .createTeaConfig());
        }
    }

    public void initAppLogAndConf(Context context) {
        // AppLogUtil.init runs before AppLogInit, which reads the switch and settings in
        // SDKConstants.
        AppLogUtil.init(context);
        AppLogInit(context);
    }

    /**
     * Host lifecycle hooks; they forward to TeaAgent only when the switch is "1".
     */
    public void ApplogOnPause(Context context) {
        if (SDKConstants.appLogSwitch.equals("1")) {
            TeaAgent.onPause(context);
        }
    }

    public void ApplogOnResume(Context context) {
        if (SDKConstants.appLogSwitch.equals("1")) {
            TeaAgent.onResume(context);
        }
        // Called on every resume, whatever the app-log switch.
        GdtTracker.onResume();
    }

    /**
     * 初始化tdsdk
     */
    public void initTCAgent(Context context) {
        // TCAgent starts only when the manifest meta-data TD_APP_ID is non-empty, with logging on
        // and uncaught-exception reporting enabled.
        if (!TextUtils.isEmpty(MetadataHelper.getMetadataByName(context, "TD_APP_ID"))) {
            //开启调试
            TCAgent.LOG_ON = true;
            //TCAgent 初始化
            TCAgent.init(context);
            //捕获错误日志
            TCAgent.setReportUncaughtExceptions(true);
        }
    }

    /**
     * Meant for the Application's onCreate: the main process gets analytics, push, tracking and
     * the permission list, the ":channel" process gets push setup only, and any other name is just
     * logged.
     */
    public void initApplication(Context context) {
        String processName = getProcessName(context);
        if (context.getPackageName().equals(processName)) {
            // 主进程
            LogUtil.d("initApplication in mian process");
            initTCAgent(context);
            initAppLogAndConf(context);
            // Cloud push is registered before the MiPushRegister and HuaWeiRegister calls, in both
            // branches.
            initCloudChannel(context);

            initPushRegister(context, getXIAOMIID(context), getXIAOMIKEY(context));

            initGDTTrack(context);
            initNeedPermission(context);
        } else if ((context.getPackageName() + ":channel").equals(processName)) {
            // 推送 channel 进程
            LogUtil.d("initApplication in channel process");
            initCloudChannel(context);
            initPushRegister(context, getXIAOMIID(context), getXIAOMIKEY(context));
        } else {
            LogUtil.e("initApplication :没处理的进程名：" + processName);
        }

    }

    /**
     * 初始化需要动态申请的权限
     */
    private void initNeedPermission(Context context) {
        // Failures while loading the permission list from assets are printed and ignored.
        Log.i(TAG, "获取需要动态申请的权限...");
        try {
            AssetConfigUtil.loadPermissions(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广点通
     */
    public void initGDTTrack(Context context) {
        GdtTracker.init(context);
    }

    /**
     * 一个获取processName的方法
     */
    private String getProcessName(Context context) {
        // Finds this process's name by matching its pid in the running-process list; returns null
        // when the list is null or has no matching entry.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                if (process.processName != null) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * 初始化云推送通道
     */
    public void initCloudChannel(Context context) {
        // Push starts only when the manifest meta-data "com.alibaba.app.appkey" is non-empty.
        if (!TextUtils.isEmpty(MetadataHelper.getMetadataByName(context, "com.alibaba.app.appkey"))) {
            PushServiceFactory.init(context);
            pushService = PushServiceFactory.getCloudPushService();
            pushService.register(context, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "init cloudchannel success");
                    // On success the push device id is stored through setAliDeviceID; failures are
                    // only logged.
                    SYSSWLSDK.getInstance().setAliDeviceID(pushService.getDeviceId());
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });
        }
    }


    /**
     * 注册小米、华为推送
     */
    public void initPushRegister(Context context, String XIAOMI_APP_ID, String XIAOMI_APP_KEY) {
        // Both registers run only when a Xiaomi app id is present; the Huawei one depends on the
        // same check.
        if (!TextUtils.isEmpty(XIAOMI_APP_ID)) {
            MiPushRegister.register(context, XIAOMI_APP_ID, XIAOMI_APP_KEY); // 初始化小米辅助推送
            HuaWeiRegister.register(context); // 接入华为辅助推送
        }
    }

    /**
     * 获取小米推送 App ID
     */
    public String getXIAOMIID(Context context) {
        // Read from the manifest meta-data through MetadataHelper.
        return MetadataHelper.getMetadataByName(context, "XIAOMI_APP_ID");
    }

    /**
     * 获取小米推送 App Key
     */
    public String getXIAOMIKEY(Context context) {
        return MetadataHelper.getMetadataByName(context, "XIAOMI_APP_KEY");
    }


    public void updateRegister() {

    }


}
