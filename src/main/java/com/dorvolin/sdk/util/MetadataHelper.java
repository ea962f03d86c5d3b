/*
 * Reads values from the application's manifest meta-data. Each named getter passes a fixed key to
 * getMetadataByName. That method finds the key in the package's meta-data bundle, turns a value of
 * any type into text and removes one leading underscore. A missing context, key, package info,
 * bundle or entry gives null. getMetadata is an older form that reads only string entries and
 * leaves the value as stored.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetadataHelper {

    public static String getGDTActionId(Context context) {
        return getMetadataByName(context, "GDT_ACTION_ID");
    }

    public static String getGDTActionKey(Context context) {
        return getMetadataByName(context, "GDT_ACTION_KEY");
    }

    public static String getAppId(Context context) {
        return getMetadataByName(context, "SSWL_APPID");
    }

    public static String getOpenPlatform(Context context) {
        return getMetadataByName(context, "OPEN_PLAMFORM");
    }

    public static String getAliSandbox(Context context){
        return getMetadataByName(context, "ALIPAY_SANDBOX");
    }

    public static String getUrlScheme(Context context) {return getMetadataByName(context,"URL_SCHEME");}

    // 接口服务器地址（如 http://127.0.0.1:8080），配置后替换请求地址的协议和主机；正式包不配置
    public static String getApiHost(Context context) {return getMetadataByName(context,"API_HOST");}



    /**
     * Returns null at the first missing piece: context, name, PackageManager, ApplicationInfo,
     * bundle or entry. Those early returns skip the "not found" log below.
     */
    public static String getMetadataByName(Context context, String metaDataName) {
        String value = null;
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(metaDataName)) {
            return null;
        }
        try {
            PackageManager manager = context.getPackageManager();
            if (manager == null) {
                return null;
            }
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info == null) {
                return null;
            }
            Bundle mBundle = info.metaData;
            if (mBundle == null) {
                return null;
            }
            // get is used instead of getString so that non-string entries such as integers still
            // come back, turned into text by String.valueOf.
            Object objv = mBundle.get(metaDataName);
            if (objv == null) {
                return null;
            }
            value = String.valueOf(objv);
            // 如果值以_开头，去除_
            if (!TextUtils.isEmpty(value) && value.startsWith("_")) {
                // Only one underscore is removed: "_12345" gives "12345" and "__x" gives "_x".
                value = value.substring(1);
            }
        } catch (Exception e) {
            // Any exception, including a package that is not found, leaves the value null.
            e.printStackTrace();
        }
        // An error is logged for any null or empty value that reaches this point, including after
        // an exception.
        if (TextUtils.isEmpty(value)) {
            LogUtil.error("metaDataName = " + metaDataName + "没有找到");
        }
        return value;
    }

    @Deprecated
    public static String getMetadata(Context context, String key) {
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value = "";
        try {
            PackageManager manager = context.getPackageManager();
            if (manager == null) {
                return null;
            }
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info == null) {
                return null;
            }
            Bundle mBundle = info.metaData;
            if (mBundle == null) {
                return null;
            }
            value = mBundle.getString(key);
        } catch (Exception e) {
        }
        return value;
    }
}
