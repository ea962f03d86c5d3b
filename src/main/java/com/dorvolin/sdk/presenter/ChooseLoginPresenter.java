/*
 * Runs one-tap guest login and, when the server returns a password, shows a full-screen overlay
 * with the account name and password drawn onto an image. guestLogin starts a LoginTask with this
 * presenter as its callback. onModelSuccess reports the registration and reconciles the password
 * with the one stored locally. It then either returns the result at once or builds the overlay,
 * saves the image to the gallery and starts a five-second countdown. Each closing path removes the
 * overlay view, calls view.onFinish and view.onResult(1, response), and removes the pending
 * countdown tick; the overlay fields and handler are set only in the password branch.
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
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.common.lib.EventUtils;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.NavigationCallback;
import com.dorvolin.sdk.request.LoginTask;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.request.GuestLoginRequest;
import com.dorvolin.sdk.entity.response.AccountInfoResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.track.GdtTracker;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.TimeUtil;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.AccountStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class ChooseLoginPresenter implements Presenter, NavigationCallback {

    /**
     * Screen that receives onStart, onFinish and onResult; it is null while detached, and the
     * model callbacks check isViewAttached before using it.
     */
    private com.dorvolin.sdk.view.ResultView view;

    private com.dorvolin.sdk.request.RequestTask loginTask;

    private Context context;

    private Activity activity;

    private com.dorvolin.sdk.callback.TimeoutCallback callback;

    /**
     * Last successful login response, kept so the overlay's later closing paths can hand it to
     * view.onResult.
     */
    private BaseResponse response;

    /**
     * Username-to-saved-password map loaded from AccountStorage in onModelSuccess.
     */
    private Map<String, String> accounts;

    /**
     * Background decoded from a drawable resource; its width and height fix the size of
     * floatBitmap.
     */
    private Bitmap bgBitmap;

    private int bgWidth;

    private int bgHeight;

    /**
     * Background with the credentials drawn on it; it is shown in the overlay and written to the
     * gallery by saveBitmap.
     */
    private Bitmap floatBitmap;

    private TextView enterText;

    private ImageView floatImage, saveImage, shutImage;

    private WindowManager windowManager;

    private View floatView;

    int margin = 40;

    /**
     * Seconds shown on the enter text; set to 5 when the overlay opens and lowered by one on each
     * tick.
     */
    int countdown;

    private Handler handler;

    /**
     * Tick that reposts itself every second; each closing path removes it so no tick fires after
     * the overlay is gone.
     */
    private Runnable countdownRunnable;

    /**
     * Only stores its arguments: activity supplies the overlay window, inflater, toasts and the
     * permission request, and callback is notified when the countdown starts.
     */
    public ChooseLoginPresenter(Context context, Activity activity, com.dorvolin.sdk.callback.TimeoutCallback callback) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;

    }

    @Override
    public void detachView(com.dorvolin.sdk.view.ResultView view) {
        this.view = null;
    }

    @Override
    public void onModelSuccesses(BaseResponse response, String classify) {

    }

    @Override
    public void attachView(com.dorvolin.sdk.view.ResultView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Registers this presenter with SYSSWLSDK through onWritePermissionCallbackListen, then starts
     * a LoginTask for a GuestLoginRequest; the task answers through onModelSuccess or onModelFail.
     */
    public void guestLogin() {
        LogUtil.log("ChooseLoginPresent guestLogin() is called");
        if (isViewAttached()) {
            view.onStart();
        }
        SYSSWLSDK.onWritePermissionCallbackListen(this);
        GuestLoginRequest request = new GuestLoginRequest(context);
        loginTask = new LoginTask(this, request);
        loginTask.start();

    }

    /**
     * Cancels the login task if one was started and reports SDKConstants.TASK_CANCELED under the
     * caller's request type.
     */
    @Override
    public void cancelTask(int requestType) {
        LogUtil.log("user cancel the task of the ChooseLoginPresent");
        if (loginTask != null) {
            loginTask.cancelTask();
        }
        if (isViewAttached()) {
            view.onResult(requestType, SDKConstants.TASK_CANCELED);
        }
    }

    /**
     * Nothing happens while the view is detached, not even saving the account. The response is
     * cast to LoginResponseData, so the login task must deliver that type.
     */
    @Override
    public void onModelSuccess(BaseResponse response) {
        this.response = response;
        if (isViewAttached()) {
            AccountInfoResponse accountInfoResponse = new AccountInfoResponse((LoginResponseData) this.response);
            SYSSWLSDK.getInstance().updateRegister();
            GdtTracker.reportRegister();
            // The register event goes to the app log only when the switch holds the string "1".
            if ((SDKConstants.appLogSwitch).equals("1")) {
                EventUtils.setRegister("一键登录", true);
            }
            accounts = AccountStorage.getLoginInfo(context);
            String password = accounts.get(accountInfoResponse.getUsername());
            // An empty password in the response means the server sent none, so the password
            // already stored for this username is written back. If none is stored, password is
            // null and equals throws. The catch then shows the toast and stores a single space as
            // the placeholder. A stored single space also shows the toast.
            if (accountInfoResponse.getPassword().isEmpty()) {
                try {
                    if (password.equals(" ")) {
                        Toast.makeText(activity, "保存密码文件丢失，可联系客服找回密码", Toast.LENGTH_LONG).show();
                    }
                    AccountStorage.saveLoginInfo(context, accountInfoResponse.getUsername(), password);
                } catch (Exception e) {
                    Toast.makeText(activity, "保存密码文件丢失，可联系客服找回密码", Toast.LENGTH_LONG).show();
                    AccountStorage.saveLoginInfo(context, accountInfoResponse.getUsername(), " ");
                }
            } else {
                // A password returned by the server replaces whatever was stored for this
                // username.
                AccountStorage.saveLoginInfo(context, accountInfoResponse.getUsername(), accountInfoResponse.getPassword());
            }

            AccountStorage.saveUsername(context, accountInfoResponse.getUsername());

            // Without a password there is nothing to display, so login finishes at once; otherwise
            // the credentials overlay is built.
            if (accountInfoResponse.getPassword().isEmpty()) {
                view.onFinish();
                view.onResult(1, this.response);
            } else {
                windowManager = activity.getWindowManager();
                // Layout and view ids are looked up by resource name through ResourceIdUtil, so
                // these names must exist in the packaged resources.
                int id = ResourceIdUtil.getLayoutId(activity, "min77_image_ap_folat_layout");
                floatView = activity.getLayoutInflater().inflate(id, null);
                final int iv_id = ResourceIdUtil.getViewId(activity, "float_ib");
                floatImage = (ImageView) floatView.findViewById(iv_id);
                final int wc_id = ResourceIdUtil.getViewId(activity, "jryx");
                enterText = (TextView) floatView.findViewById(wc_id);
                // Entering the game early closes the overlay exactly as the countdown end does.
                enterText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // removeView sits in a try because another closing path may already have
                        // removed the overlay, and WindowManager throws for a view that is not
                        // attached.
                        try {
                            windowManager.removeView(floatView);

                        } catch (Exception e) {
                        }

                        view.onFinish();
                        view.onResult(1, ChooseLoginPresenter.this.response);
                        // Removes the tick the runnable already reposted; without this the
                        // countdown would later call onResult a second time.
                        handler.removeCallbacks(countdownRunnable);
                    }
                });

                final int save_iv_id = ResourceIdUtil.getViewId(activity, "save_iv");
                saveImage = (ImageView) floatView.findViewById(save_iv_id);
                // The save image records a tracking event and closes the overlay; it does not call
                // saveBitmap itself.
                saveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        EventTracker.trackEvent(activity, "游客账号图片_保存");
                        try {

                            windowManager.removeView(floatView);
                        } catch (Exception e) {
                        }
                        view.onFinish();
                        view.onResult(1, ChooseLoginPresenter.this.response);
                        handler.removeCallbacks(countdownRunnable);
                    }
                });

                final int shut_iv_id = ResourceIdUtil.getViewId(activity, "shut_iv");
                shutImage = (ImageView) floatView.findViewById(shut_iv_id);
                // The close image records a tracking event and then closes through onClose.
                shutImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        EventTracker.trackEvent(activity, "游客账号图片_关闭");
                        onClose();
                    }
                });

                WindowManager.LayoutParams params = createLayoutParams(activity);
                windowManager.addView(floatView, params);
                // bgWidth and bgHeight must be set before createFloatDrawable, which sizes
                // floatBitmap from them.
                int bgId = ResourceIdUtil.getDrawableId(activity, "min77_bg_1");
                bgBitmap = BitmapFactory.decodeResource(context.getResources(), bgId);
                bgWidth = bgBitmap.getWidth();
                bgHeight = bgBitmap.getHeight();
                Drawable d = createFloatDrawable(DeviceInfoUtil.getDeviceId(context), accountInfoResponse.getUsername(), accountInfoResponse.getPassword());
                floatImage.setBackgroundDrawable(d);
                // With write permission the image is saved to the gallery immediately; otherwise
                // the permission is requested with request code 1 and the overlay opens without
                // saving.
                boolean hasPermission = (activity.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        activity.getPackageName()) == PackageManager.PERMISSION_GRANTED);
                if (hasPermission) {
                    saveBitmap(floatBitmap);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }


                //启动计数器
                callback.onTimeout();
                // Trace: the first tick, one second in, shows 4, then 3, 2 and 1. The fifth tick,
                // about five seconds after opening, finds countdown at 1 and closes the overlay.
                countdown = 5;
                handler = new Handler();
                countdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The next tick is posted before the check, so the closing branch must
                        // remove it with removeCallbacks or the runnable would run again a second
                        // later.
                        handler.postDelayed(this, 1000);
                        if (countdown > 1) {
                            enterText.setText("进入游戏（" + (--countdown) + "）");
                        } else {
                            try {
                                windowManager.removeView(floatView);
                            } catch (Exception e) {
                            }
                            view.onFinish();
                            view.onResult(1, ChooseLoginPresenter.this.response);
                            handler.removeCallbacks(countdownRunnable);
                        }
                    }
                };
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    }

    /**
     * Logs a failed register event when the switch is "1" and hands the error to the view under
     * request type 1; nothing happens while the view is detached.
     */
    @Override
    public void onModelFail(com.dorvolin.sdk.entity.Error error) {
        if (isViewAttached()) {
            if ((SDKConstants.appLogSwitch).equals("1")) {
                EventUtils.setRegister("一键登录", false);
            }
            view.onFinish();
            view.onResult(1, error);
        }
    }

    //弹出层属性
    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        // Builds a translucent window anchored at the top-left corner with the full screen width
        // and height in pixels, so the overlay covers the whole display.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = activity.getResources().getDisplayMetrics().density;
        int currentMargin = margin;
        params.width = this.context.getResources().getDisplayMetrics().widthPixels;
        params.height = this.context.getResources().getDisplayMetrics().heightPixels;
        params.x = 0;
        params.y = 0;

        return params;
    }

    //本地存储图片
    public boolean saveBitmap(Bitmap bitmap) {
        //指定文件存储路径为DCIM Camera
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        // Writes the bitmap as PNG into DCIM/Camera, creating that folder if it is missing. The
        // file is named by the current time in seconds, so two saves within one second leave only
        // the later file. It returns false if the file cannot be opened or compressing or writing
        // fails.
        makeDir(path);
        File f = new File(path, TimeUtil.getTimestampSeconds() + ".png");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 90 has no effect; a false return becomes an
            // IOException so it shares the cleanup below.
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
                // out is non-null here, because only the FileOutputStream constructor throws
                // FileNotFoundException, which is caught above.
                out.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        //更新相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media scanner broadcast makes the new file visible in the gallery before true is
        // returned.
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return true;
    }

    /*
     * 创建浮动小窗口
     */
    private Drawable createFloatDrawable(String deviceid, String username, String password) {
        // Copies the background one to one onto a new bitmap of the same size, then draws the
        // account and password lines. Both lines start a third of the way across. For a
        // 900-pixel-high background, the first baseline is 300 + 60 = 360 and the second is 360 +
        // 90 = 450.
        floatBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(floatBitmap);
        Paint myPaint = new Paint();
        myPaint.setDither(true);//防抖动
        myPaint.setFilterBitmap(true);//过滤
        Rect rect = new Rect(0, 0, bgWidth, bgHeight);
        Rect src = new Rect(0, 0, bgWidth, bgHeight);
        canvas.drawBitmap(bgBitmap, rect, src, myPaint);

        String nameId = "账号：" + username;
        String pwdId = "密码：" + password;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // Text size is 27 dp converted to pixels, so the glyphs follow screen density while their
        // positions follow the image size.
        paint.setTextSize(ScreenUtil.dpToPx(context, 27.0F));
        paint.setColor(0xffff6010);
        canvas.drawText(String.valueOf(nameId), bgWidth / 3, bgHeight/3 + bgHeight/15, paint);
        canvas.drawText(String.valueOf(pwdId), bgWidth / 3, bgHeight/3 + bgHeight/15 + bgHeight/10, paint);

        canvas.save();
        canvas.restore();

        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), floatBitmap);

        return bitmapDrawable;
    }


    /**
     * Returns the external storage root path, or null when external storage is not mounted.
     */
    public String getStoragePath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir == null ? null : sdDir.toString();
    }


    /**
     * Creates the directory together with any missing parents; an existing directory is left
     * alone, and a false result from mkdirs is not reported.
     */
    public static void makeDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Saves the overlay image again. On failure only a toast appears, and the overlay stays open
     * with the countdown running; on success the folder is announced and the overlay closes like
     * the other paths.
     */
    @Override
    public void onBack() {
        if (!saveBitmap(floatBitmap)) {
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, "图片保存至" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera", Toast.LENGTH_LONG).show();
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {
        }
        view.onFinish();
        view.onResult(1, response);
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Closes the overlay and delivers the stored login response; the close image also ends up
     * here.
     */
    @Override
    public void onClose() {
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {
        }
        view.onFinish();
        view.onResult(1, response);
        handler.removeCallbacks(countdownRunnable);
    }
}
