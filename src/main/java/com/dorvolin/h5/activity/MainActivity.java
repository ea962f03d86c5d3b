/*
 * Login screen: it initialises SYSSWLSDK, logs in once init succeeds, then opens a web screen with
 * the returned game URL. If DeviceInfoUtil.isRooted() returns "1", it goes straight to
 * WebkitWebActivity. Otherwise it checks X5State once a second and opens WebActivity as soon as X5
 * has finished, switching to WebkitWebActivity on the third check that finds X5 unfinished.
 * Permission and activity results are forwarded to the SDK, and a full-screen storage-permission
 * view can be added through the WindowManager.
 */
package com.dorvolin.h5.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.h5.X5State;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.InitCallback;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.NavigationCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;

public class MainActivity extends BaseActivity {
    /**
     * Static, so one value is shared by every instance; it is set through setCallback.
     */
    static NavigationCallback callback;
    private ImageView backgroundView;
    /**
     * Created on the first login success, so it is bound to the looper of the thread that delivers
     * that callback.
     */
    private Handler handler;
    private WindowManager windowManager;
    private View permissionView;

    /**
     * Counts readiness checks that found X5 unfinished; when it reaches 3, the system WebView
     * fallback is used.
     */
    int x5RetryCount = 0;
    private long launchTime = 0;

    @Override
    public int getLayoutId() {
        return ResourceIdUtil.getLayoutId(this, "activity_main");
    }

    @Override
    public void initViews() {
        backgroundView = findViewById(ResourceIdUtil.getViewId(this, "bg_iv"));
    }

    @Override
    public void initData() {
        // Login starts only from onInitSuccess.
        SYSSWLSDK.getInstance().init(this, true, new InitCallback() {
            @Override
            public void onInitSuccess() {
                login();
            }
        });
        // Gives the SDK a logout callback; on success the activity recreates itself, so initData
        // runs again and starts a fresh init and login.
        SYSSWLSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                recreate();
            }

            @Override
            public void onError(Error error) {

            }
        });

    }

    private void login() {
        SYSSWLSDK.getInstance().login(this, new LoginCallback() {
            @Override
            public void onSuccess(final LoginResponseData data) {
                useBackgroundTwo();
                // Reused if another login success arrives, so the activity keeps a single handler.
                if (handler == null) {
                    handler = new Handler();
                }
                // The first check runs on the next loop turn, and retries re-post this same
                // Runnable, so data stays captured. Example: X5 is unfinished at t=0 s (count 1)
                // and t=1 s (count 2); at t=2 s the count reaches 3 and WebkitWebActivity opens.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String code = DeviceInfoUtil.isRooted();
                        // Only the exact string "1" takes the system WebView path; any other value
                        // goes on to the X5 check.
                        if (code.equals("1")) {
                            handler.removeCallbacks(this);
                            Intent intent = new Intent(MainActivity.this, WebkitWebActivity.class);
                            intent.putExtra("gameUrl", data.getGameUrl());
                            startActivity(intent);
                            finish();
                            overridePendingTransition(ResourceIdUtil.getAnimId(MainActivity.this, "min77_enter_anim"), ResourceIdUtil.getAnimId(MainActivity.this, "min77_exit_anim"));
                        }
                        else{
                            // Only the finished flag is tested, not x5ViewInitSuccess, so a
                            // finished X5 load opens WebActivity whatever its outcome.
                            if (X5State.x5ViewInitFinished) {
                                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                                intent.putExtra("gameUrl", data.getGameUrl());
                                startActivity(intent);
                                finish();
                                overridePendingTransition(ResourceIdUtil.getAnimId(MainActivity.this, "min77_enter_anim"), ResourceIdUtil.getAnimId(MainActivity.this, "min77_exit_anim"));
                            } else {
                                // X5 未就绪时每秒重试，第三次改用系统 WebView
                                x5RetryCount++;
                                // On the third unfinished check the fallback opens, and the return
                                // stops any further retry from being posted.
                                if (x5RetryCount == 3) {
                                    handler.removeCallbacks(this);
                                    Intent intent = new Intent(MainActivity.this, WebkitWebActivity.class);
                                    intent.putExtra("gameUrl", data.getGameUrl());
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(ResourceIdUtil.getAnimId(MainActivity.this, "min77_enter_anim"), ResourceIdUtil.getAnimId(MainActivity.this, "min77_exit_anim"));
                                    return;
                                }
                                // Schedules the same check again one second later.
                                handler.postDelayed(this, 1000);
                            }
                        }

                    }
                });
            }

            @Override
            public void onError(Error error) {
            }

        });
    }

    /**
     * Switches the background to game_bg2 once login has succeeded, while the readiness checks
     * run.
     */
    private void useBackgroundTwo() {
        backgroundView.setBackgroundResource(ResourceIdUtil.getDrawableId(this, "game_bg2"));
    }

    private void useBackgroundOne() {
        backgroundView.setBackgroundResource(ResourceIdUtil.getDrawableId(this, "game_bg"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Inflates the storage-permission layout and adds it straight to the WindowManager as its own
     * window over the activity. Cancel removes that view, and Settings opens this app's details
     * page. The view and manager are kept in fields so the click handler removes the same view it
     * added.
     */
    private void showPermissionDialog() {
        windowManager = getWindowManager();
        LayoutInflater layoutInflater = getLayoutInflater();
        int layoutId = ResourceIdUtil.getLayoutId(this, "min77_storage_permission_apply_folat_layout");
        permissionView = layoutInflater.inflate(layoutId, null);
        LinearLayout cancel_ll = permissionView.findViewById(ResourceIdUtil.getViewId(this, "cancel_ll"));
        LinearLayout setting_ll = permissionView.findViewById(ResourceIdUtil.getViewId(this, "setting_ll"));
        TextView tip_ll = permissionView.findViewById(ResourceIdUtil.getViewId(this, "tip_ll"));
        tip_ll.setText("在设置-应用-" + DeviceInfoUtil.getAppName(this) + "-权限中开启读写手机存储权限，以正常保存信息。");
        cancel_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowManager.removeView(permissionView);
            }
        });
        setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action string of the system app-details settings screen; the package: URI
                // selects this app.
                Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                mIntent.setData(Uri.parse("package:" + getPackageName()));
                // Request code 1 comes back through onActivityResult, which passes it to
                // SYSSWLSDK.removePermissionView.
                MainActivity.this.startActivityForResult(mIntent, 1);
            }
        });
        WindowManager.LayoutParams layoutParams = createPermissionLayoutParams(this);
        // The view stays on screen until Cancel removes it; the Settings button leaves it in
        // place.
        windowManager.addView(permissionView, layoutParams);
    }

    int marginDp = 40;

    /**
     * Builds translucent params anchored at the top left, at offset 0,0, and sized to the full
     * display width and height in pixels, so the view covers the whole screen.
     */
    private WindowManager.LayoutParams createPermissionLayoutParams(Activity activity) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = activity.getResources().getDisplayMetrics().density;
        int margin = marginDp;

        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        layoutParams.x = 0;
        layoutParams.y = 0;
        return layoutParams;
    }

    /**
     * Replaces the shared static callback for all instances.
     */
    public static void setCallback(NavigationCallback callback) {
        MainActivity.callback = callback;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each result is handed to two SDK handlers in turn: applyPermission first, then
        // onRequestPermissionsResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SYSSWLSDK.getInstance().applyPermission(this, requestCode, permissions, grantResults);
        SYSSWLSDK.getInstance().onRequestPermissionsResult(
                this,
                requestCode,
                permissions,
                grantResults
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request or result code, is passed to the SDK by request code.
        SYSSWLSDK.getInstance().removePermissionView(requestCode);
    }

    /**
     * Joins the device ABIs with a comma after each one, so {"arm64-v8a", "armeabi-v7a"} gives
     * "arm64-v8a,armeabi-v7a,". Before Lollipop the two legacy fields are used instead, so exactly
     * two entries are appended.
     */
    public static String getCpuAbis() {
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuilder sb = new StringBuilder();
        for (String abi : abis) {
            sb.append(abi).append(',');
        }
        return sb.toString();
    }
}
