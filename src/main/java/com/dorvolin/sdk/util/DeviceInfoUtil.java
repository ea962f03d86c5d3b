/*
 * Collects app and device facts as strings for the SDK: package version and name, root markers,
 * screen size, subscriber and device identifiers behind a phone-state permission check, and a
 * persistent device ID. Most getters catch failures and return a default ("", "-1" or "0"), so
 * callers get strings instead of exceptions. The device ID is read from internal file storage
 * first and then from shared storage. A new one is generated only if both are empty, and it is
 * written back to both locations on every call.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * @Description 设备信息
 */

public class DeviceInfoUtil {


    /**
     * Returns "-1" if the package lookup fails.
     */
    public static String getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int versionCode = -1;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns "1" if either of the two su paths exists and "0" otherwise; an exception while
     * checking also leaves "0".
     */
    public static String isRooted() {
        String isRooted = "0";
        try {
            isRooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        } catch (Exception e) {
        }
        return isRooted;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height comes first, for example "2340*1080" in portrait; both values follow the current
        // orientation.
        return dm.heightPixels + "*" + dm.widthPixels;
    }

    /**
     * Returns the application label, or "" if the lookup or label load throws.
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            appName = "";
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns "" when the permission is missing, the call throws, or the manager returns null.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        if (PermissionUtil.hasPhoneStatePermission(context)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
                imsi = "";
                e.printStackTrace();
            }
            if (imsi == null) {
                imsi = "";
            }
        }
        return imsi;
    }

    public static String getImei(Context context) {
        String imei = "";
        if (PermissionUtil.hasPhoneStatePermission(context)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                imei = "";
                e.printStackTrace();
            }
        }
        return imei == null ? "" : imei;
    }

    /**
     * Synchronized so that two concurrent first calls cannot each generate a different ID. Saving
     * on every call also restores a copy that is missing from either location.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = loadDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = RandomIdGenerator.generate();
        }
        saveDeviceId(context, deviceId);
        return deviceId;
    }

    /**
     * True when AccountStorage holds no saved login entries.
     */
    public static boolean hasNoRecords(Context context) {
        return AccountStorage.getLoginInfo(context).size() == 0;
    }

    /**
     * The same digest serves as the internal file name and as the last segment of the
     * shared-storage path; saveDeviceId must build both the same way.
     */
    private static String loadDeviceId(Context context) {
        String fileKeyDigest = DigestUtil.md5("min77_sdk_deviceId");
        String sdcardPacketFile = "Android" +
                File.separator +
                "min77" +
                File.separator +
                context.getPackageName() +
                File.separator +
                fileKeyDigest;

        String deviceId = FileStorage.readFile(context, fileKeyDigest);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SdCardFileUtil.readSdCardFile(context, sdcardPacketFile);
        }

        return deviceId;
    }

    private static void saveDeviceId(Context context, String deviceId) {
        String fileKeyDigest = DigestUtil.md5("min77_sdk_deviceId");
        String sdcardPacketFile = "Android" +
                File.separator +
                "min77" +
                File.separator +
                context.getPackageName() +
                File.separator +
                fileKeyDigest;

        // The ID is non-empty here, so writeFile's empty-content guard does not skip the write.
        FileStorage.writeFile(context, fileKeyDigest, deviceId);
        SdCardFileUtil.writeSdCardFile(context, sdcardPacketFile, deviceId);
    }

    /**
     * 获取系统版本
     *
     * @return 系统版本
     */
    public static String getSystemVersion() {
        String version;
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    /**
     * 获取手机型号Model
     *
     * @return 手机型号
     */
    public static String getDeviceModel() {
        String model;
        try {
            model = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            model = "";
        }
        return model;
    }

    /**
     * 获取系统名称
     */
    public static String getSystemName() {
        return "Android";
    }

    /**
     * 是否支持运营商一键登录（本应用未接入一键登录服务）
     */
    public static boolean isOneKeyLoginAvailable(Context context) {
        // Always false, whatever the context.
        return false;
    }
}
