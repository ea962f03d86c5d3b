/*
 * Splash screen that shows a layout and, after 1.4 seconds, opens MainActivity and finishes itself
 * with custom animations. The delayed Runnable is removed in onDestroy. Pause and resume are
 * reported to SYSSWLSDK.
 */
package com.dorvolin.h5.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.util.ResourceIdUtil;

/**
 * 闪屏页面
 */
public class FlashActivity extends Activity {
    private final Handler handler = new Handler();
    private Runnable openMainPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdUtil.getLayoutId(this, "flash_activity"));
        // When this instance is not the root of its task, for example when it is launched again
        // into a task that is already running, it closes at once and posts nothing.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        openMainPage = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FlashActivity.this, MainActivity.class);
                // The activity finishes right after this call, so no result with request code 1
                // comes back to it.
                FlashActivity.this.startActivityForResult(intent, 1);
                FlashActivity.this.finish();
                // Called after startActivity and finish so the custom enter and exit animations
                // replace the default transition.
                FlashActivity.this.overridePendingTransition(
                        ResourceIdUtil.getAnimId(FlashActivity.this, "min77_enter_anim"), ResourceIdUtil.getAnimId(FlashActivity.this, "min77_exit_anim"));
            }
        };
        //延迟1.4s后进入主页面
        handler.postDelayed(openMainPage, 1400);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开闪屏时不再进入主页面
        handler.removeCallbacks(openMainPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SYSSWLSDK.getInstance().ApplogOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SYSSWLSDK.getInstance().ApplogOnResume(this);
    }
}
