/*
 * Application object that every process of the app creates. It stores itself in a static field,
 * finds its own process name by matching its pid in the running-process list, and always
 * initialises SYSSWLSDK. Only in the main process does it set up the shared web cache and start
 * the X5 core. The X5 callback writes its result into the static flags of X5State, which
 * MainActivity polls to choose between WebActivity and WebkitWebActivity.
 */
package com.dorvolin.h5;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.ss.android.common.util.EventsSender;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.util.MetadataHelper;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.List;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MyApplication extends Application {
    private static final String TAG = "Init";
    private static final String PACKAGE_NAME = "com.dorvolin.qjdjb";
    private static final String MAIN_PROCESS_NAME = "com.dorvolin.qjdjb";
    private static final String CHANNEL_PROCESS_NAME = "com.dorvolin.qjdjb:channel";
    /**
     * Assigned in onCreate and null until then, which is why BaseActivity.showToast checks it
     * before use.
     */
    private static MyApplication INSTANCE = null;
    private CloudPushService pushService;

    public static MyApplication getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        // Can be null when the system gives no process list or no named entry for this pid; the
        // equals below is called on the constant, so a null name just skips X5 setup.
        String curProcessName = getCurrentProcessName(this);
        Log.w(TAG, "----> TCP Time:" + curProcessName);
        SYSSWLSDK.getInstance().initApplication(this);
        // Other processes never run initX5, so their copy of X5State keeps both flags false.
        if (MAIN_PROCESS_NAME.equals(curProcessName)) {
            initX5();
        }
    }

    public String getXiaomiAppKey() {
        return MetadataHelper.getMetadataByName(this, "XIAOMI_APP_KEY");
    }

    private void initEventsSender() {
        EventsSender.inst().setHost("192.168.3.171:10304");
        EventsSender.inst().setSenderEnable(true);
    }

    public String getXiaomiAppId() {
        return MetadataHelper.getMetadataByName(this, "XIAOMI_APP_ID");
    }

    /**
     * Linear scan for the entry whose pid equals this process's pid; returns null if the list is
     * null or no matching entry has a name.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return null;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid && process.processName != null) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * Configures the WebViewCacheInterceptorInst singleton first: 1000 * 1024 * 1024 is
     * 1,048,576,000 bytes, which still fits in an int. It then starts X5 initialisation, whose
     * outcome arrives later through the callback below.
     */
    private void initX5() {
        // 设置缓存大小
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // 缓存最大为 1000 M
        builder.setCacheSize(1000 * 1024 * 1024);
        WebViewCacheInterceptorInst.getInstance().init(builder);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean success) {
                Log.d("appX5", " onViewInitFinished is " + success);
                // Finished is set whatever the outcome; success is kept separately in
                // x5ViewInitSuccess.
                X5State.x5ViewInitFinished = true;
                X5State.x5ViewInitSuccess = success;
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("appX5", " onCoreInitFinished  ");
            }
        });
    }

}
