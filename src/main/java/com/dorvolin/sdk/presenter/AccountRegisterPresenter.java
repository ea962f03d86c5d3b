/*
 * Drives account registration and guest login for a ResultView: register or guestLogin records the
 * login type and starts a request task, and the task calls back onModelSuccess or onModelFail,
 * which forward the outcome to the view only while one is attached. A successful registration
 * stores the entered credentials locally. A successful guest login either reuses a locally stored
 * password or, when the server returns one, draws the device model, username and password onto a
 * background image and shows it in a full-screen overlay window. The overlay's save and close
 * buttons, and the NavigationCallback methods onBack and onClose, end the flow by removing that
 * window and reporting the result as type 1.
 */
package com.dorvolin.sdk.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ss.android.common.lib.EventUtils;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.NavigationCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.GuestLoginRequest;
import com.dorvolin.sdk.entity.request.RegisterRequest;
import com.dorvolin.sdk.entity.response.AccountInfoResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.request.EncryptedLoginTask;
import com.dorvolin.sdk.request.LoginTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.track.GdtTracker;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.TimeUtil;
import com.dorvolin.sdk.view.ResultView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 注册/登录操作类
 */

public class AccountRegisterPresenter implements Presenter, NavigationCallback {
    private ResultView view;
    private Context context;
    private RequestTask registerTask;
    private RequestTask guestTask;
    /**
     * Read by cancelTask and the model callbacks to choose which task to cancel and which success
     * branch to run, so it is set before each task starts.
     */
    private int loginType;//1:注册登录，2：游客登录
    private Activity activity;
    private String account;
    private String password;
    private WindowManager windowManager;
    private ImageView floatImage;
    private View floatView;
    /**
     * Decoded in onModelSuccess just before createCardDrawable, which sizes its canvas from the
     * width and height taken from this image.
     */
    private Bitmap background;
    private ImageView saveButton, closeButton;
    int padding = 40;
    private Map<String, String> sp;
    /**
     * Card image built by createCardDrawable; saveBitmap writes this bitmap when the user saves,
     * so it stays null until a guest card has been drawn.
     */
    private Bitmap bm;
    private int width, height;
    /**
     * Last successful response, kept so the overlay's buttons and the navigation callbacks can
     * report it after the user acts.
     */
    private BaseResponse loginData;

    public AccountRegisterPresenter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void detachView(ResultView registerView) {
        view = null;
    }


    @Override
    public void attachView(ResultView registerView) {
        this.view = registerView;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    //注册登陆
    public void register(final String account, final String password) {
        LogUtil.log("AccountRegisterPresent register() is called");

        loginType = 1;
        if (isViewAttached()) {
            view.onStart();
        }
        this.account = account;
        this.password = password;
        RegisterRequest request = new RegisterRequest(context, account, password);
        registerTask = new EncryptedLoginTask(context, this, request, this.password);
        registerTask.start();

    }


    public void guestLogin() {
        LogUtil.log("AccountRegisterPresent guestLogin() is called");

        loginType = 2;
        if (isViewAttached()) {
            view.onStart();
        }
        // Registers this presenter with the SDK as its write-permission callback listener, which
        // is the NavigationCallback side of this class.
        SYSSWLSDK.onWritePermissionCallbackListen(this);
        final GuestLoginRequest loginRequest = new GuestLoginRequest(context);
        guestTask = new LoginTask(this, loginRequest);
        guestTask.start();
    }


    @Override
    public void cancelTask(int loginType) {
        LogUtil.log("user cancel the task of the AccountRegisterPresent");
        if (registerTask != null && 1 == this.loginType) {
            registerTask.cancelTask();

        } else if (guestTask != null && 2 == this.loginType) {
            guestTask.cancelTask();
        }
        if (isViewAttached()) {
            view.onResult(loginType, SDKConstants.TASK_CANCELED);
        }
    }


    @Override
    public void onModelSuccess(BaseResponse result) {
        this.loginData = result;

        // Responses that arrive after detachView are stored in loginData but otherwise dropped: no
        // credentials are saved and no overlay is shown.
        if (isViewAttached()) {
            if (1 == loginType) {
                SYSSWLSDK.getInstance().updateRegister();
                GdtTracker.reportRegister();
                if (SDKConstants.appLogSwitch.equals("1")) {
                    EventUtils.setRegister("星河账号", true);
                }
                SDKConstants.REGISTER_FLAG = "1";
                // Saves the account and password as typed by the user, because the register
                // response is not read for them.
                AccountStorage.saveLoginInfo(context, account, password);
                AccountStorage.saveUsername(context, account);
                view.onFinish();
                view.onResult(loginType, this.loginData);
            } else if (2 == loginType) {
                AccountInfoResponse accountInfoResponse = new AccountInfoResponse((LoginResponseData) loginData);
                sp = AccountStorage.getLoginInfo(context);
                // Password stored earlier for this guest username; null when no entry exists.
                String pwd = sp.get(accountInfoResponse.getUsername());
                // An empty server password means the stored password is written back. A stored
                // value of a single space shows the lost-password toast, and a null entry makes
                // equals throw, so the catch shows the same toast and stores a single space.
                if (accountInfoResponse.getPassword().isEmpty()) {
                    try {
                        if (pwd.equals(" ")) {
                            Toast.makeText(activity, "保存密码文件丢失，可联系客服找回密码", Toast.LENGTH_LONG).show();
                        }
                        AccountStorage.saveLoginInfo(context, accountInfoResponse.getUsername(), pwd);
                    } catch (Exception e) {
                        Toast.makeText(activity, "保存密码文件丢失，可联系客服找回密码", Toast.LENGTH_LONG).show();
                        AccountStorage.saveLoginInfo(context, accountInfoResponse.getUsername(), " ");
                    }
                } else {
                    AccountStorage.saveLoginInfo(context, accountInfoResponse.getUsername(), accountInfoResponse.getPassword());
                }
                AccountStorage.saveUsername(context, accountInfoResponse.getUsername());
                // Without a new password there is no card to show, so login finishes at once;
                // otherwise the overlay is built and the result is sent only when the user saves
                // or closes it.
                if (accountInfoResponse.getPassword().isEmpty()) {
                    view.onFinish();
                    // Guest logins are reported with type 1, the same as registration.
                    view.onResult(1, this.loginData);
                } else {
                    windowManager = activity.getWindowManager();
                    LayoutInflater inflater = activity.getLayoutInflater();
                    floatView = inflater.inflate(ResourceIdUtil.getLayoutId(activity, "min77_image_ap_folat_layout"),
                            null);
                    floatImage = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,
                            "float_ib"));
                    saveButton = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,
                            "save_iv"));
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.trackEvent(activity, "游客账号图片_保存");
                            boolean hasWritePermission = (activity.getPackageManager().checkPermission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED);
                            // With permission, a failed save leaves the overlay open so the user
                            // can retry. Without it, only the permission request is made and the
                            // overlay stays until a later save, close or callback.
                            if (hasWritePermission) {
                                if (!saveBitmap(bm)) {
                                    Toast.makeText(activity, "图片保存失败", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(activity, "图片保存至" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera", Toast.LENGTH_LONG).show();
                                // removeView throws if the view is not attached to the window
                                // manager; the exception is swallowed so the result is still
                                // delivered.
                                try {
                                    windowManager.removeView(floatView);
                                } catch (Exception e) {

                                }
                                view.onFinish();
                                view.onResult(1, loginData);
                            } else {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1);
                            }
                        }
                    });
                    closeButton = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,
                            "shut_iv"));
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.trackEvent(activity, "游客账号图片_关闭");
                            try {
                                windowManager.removeView(floatView);
                            } catch (Exception e) {

                            }
                            view.onFinish();
                            view.onResult(1, loginData);
                        }
                    });
                    WindowManager.LayoutParams params = createLayoutParams(activity);
                    windowManager.addView(floatView, params);
                    // width and height must be read from the background before createCardDrawable
                    // runs, because it sizes its bitmap from them.
                    background = BitmapFactory.decodeResource(context.getResources(), ResourceIdUtil.getDrawableId(activity, "min77_bg_1"));
                    height = background.getHeight();
                    width = background.getWidth();
                    Drawable initDrawable = createCardDrawable(DeviceInfoUtil.getDeviceModel(), accountInfoResponse.getUsername(), accountInfoResponse.getPassword());
                    floatImage.setBackgroundDrawable(initDrawable);
                }
            }
        }
    }

    @Override
    public void onModelSuccesses(BaseResponse result, String formData) {

    }

    @Override
    public void onModelFail(Error error) {
        if (isViewAttached()) {
            if (SDKConstants.appLogSwitch.equals("1")) {
                EventUtils.setRegister("星河账号", false);
            }
            view.onFinish();
            view.onResult(loginType, error);
        }
    }

    /**
     * Builds params for a translucent window anchored at the top-left corner and sized to the full
     * display width and height in pixels, so the overlay covers the whole screen.
     */
    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = activity.getResources().getDisplayMetrics().density;
        int margin = padding;
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = context.getResources().getDisplayMetrics().heightPixels;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * Writes the bitmap as PNG into the Camera folder under the public DCIM directory, named by
     * the current time in seconds, then broadcasts a media-scan intent so gallery apps list it. An
     * existing file with the same name is deleted first, so two saves within one second keep only
     * the last. Returns false when the file cannot be opened or compression or writing fails.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        // 确保图片库目录存在
        ensureDirectory(path);
        File file = new File(path, TimeUtil.getTimestampSeconds() + ".png");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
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
            // out is non-null here, because a file that cannot be opened is reported as
            // FileNotFoundException and caught above.
            try {
                out.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        // 此句话为通知下系统更新这个目录
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        return true;
    }


    /**
     * Copies the background 1:1 into a new bitmap of the same size, then writes model, account and
     * password in black starting at one third of the width. Baselines are offsets from half the
     * height using integer division; for a 900 by 600 background the text starts at x 300 and the
     * three lines sit at y 272, 340 and 414. The result is also kept in bm for saving.
     */
    private Drawable createCardDrawable(String model, String account, String password) {

        bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        Rect dst = new Rect(0, 0, width, height);

        Rect src = new Rect(0, 0, width, height);

        canvas.drawBitmap(background, src, dst, bitmapPaint);

        Paint paint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Text size is 27 sp converted to pixels and does not scale with the background's size.
        paint.setTextSize(ScreenUtil.spToPx(context, 27.0F));
        paint.setColor(Color.BLACK);

        // String.valueOf turns a null value into the text null instead of throwing.
        canvas.drawText(String.valueOf(model), width / 3, height / 2 - height / 21, paint);
        canvas.drawText(String.valueOf(account), width / 3, height / 2 + height / 15, paint);
        canvas.drawText(String.valueOf(password), width / 3, height / 2 + height / 10 + height / 11, paint);

        canvas.save();
        canvas.restore();
        return new BitmapDrawable(context.getResources(), bm);
    }

    /**
     * Returns the external storage root path only when the storage state is mounted, otherwise
     * null.
     */
    public String getSdcardPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * Creates the directory and any missing parents; the result of mkdirs is not checked, so a
     * failure shows up later as FileNotFoundException in saveBitmap.
     */
    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onBack() {
        if (!saveBitmap(bm)) {
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, "图片保存至" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera", Toast.LENGTH_LONG).show();
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {

        }
        view.onFinish();
        view.onResult(1, loginData);
    }

    @Override
    public void onClose() {
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {

        }
        view.onFinish();
        view.onResult(1, loginData);
    }
}
