/*
 * Removes the stored login state: the saved-credentials file in internal storage and on the SD
 * card, the remembered username, and three SharedPreferences files.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * 一键清除：删除本地保存的登录信息，下次启动重新登录
 */
public class CacheUtil {

    public static void clearCache(Context context) {
        // One hashed id names both the internal file and the SD-card file, so both copies are
        // removed together.
        String fileId = DigestUtil.md5("min77_sdk_logininfo");
        // 保存的账号密码（内部存储 + sd 卡旧文件）
        FileStorage.deleteFile(context, fileId);
        SdCardFileUtil.clearSdCardFile(context, "Android" + File.separator + "sswl" + File.separator + fileId);
        // 最近登录的账号
        AccountStorage.clearUsername(context);
        // 登录 token 和账号信息
        context.getSharedPreferences("setToken", Context.MODE_PRIVATE).edit().clear().commit();
        // commit() writes synchronously, so these preferences are already empty when the method
        // returns; its boolean result is ignored.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
