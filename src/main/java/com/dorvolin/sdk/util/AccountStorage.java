/*
 * Keeps a device-wide list of accounts as one JSON object that maps each user name to its session,
 * encrypted with AesCipher under a fixed key, in a file named by the MD5 of a fixed string. The
 * plain save and get methods write each update to internal storage and to a path under external
 * storage, and read the internal copy first, falling back to the external one. The Secure pair
 * uses only the external path. Every save reads the whole object, merges in the new entry and
 * rewrites it, and every get decrypts each value. The last user name is kept apart, in private
 * shared preferences.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStorage {

    // 账号文件在每次读写时打开，无需预先初始化
    public static void init(Context context) {
    }

    public static void saveLoginInfo(Context context, String userName, String userSession) {
        String userStr;
        // The literal " 1" is stored without encryption, and getLoginInfo skips decryption for the
        // same literal, so the two checks must stay matched.
        if (userSession.equals(" 1")) {
            userStr = userSession;
        } else {
            try {
                userStr = AesCipher.encrypt("CIPHER_KEY_PLACEHOLDER", userSession);
            } catch (Exception e) {
                e.printStackTrace();
                userStr = userSession;
            }
        }

        String existingRaw = readLoginInfoRaw(context);
        try {
            // With an empty name or value nothing is written and the file keeps its old content,
            // but SpStore.saveUser below still runs.
            if ((!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(userStr))) {
                JSONObject merged = new JSONObject();
                // The new entry goes in first, and older accounts are copied after it.
                merged.put(userName, userStr);

                if (!TextUtils.isEmpty(existingRaw)) {
                    JSONObject existing = new JSONObject(existingRaw);
                    Iterator<String> keys = existing.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = existing.optString(key, "");
                        // The old entry for the same name is skipped; copying it would overwrite
                        // the new session with the old one.
                        if (!userName.equals(key)) {
                            merged.put(key, value);
                        }
                    }
                }

                writeLoginInfoRaw(context, merged.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Receives the unencrypted session, and runs whether or not the file was rewritten.
        SpStore.saveUser(context, userName, userSession);
    }

    public static void removeLoginInfo(Context context, String username) {
        String raw = readLoginInfoRaw(context);
        if ((!TextUtils.isEmpty(raw)) && (!TextUtils.isEmpty(username))) {
            try {
                JSONObject existing = new JSONObject(raw);
                // Removing a name that is not present changes nothing, but the file is still
                // rewritten.
                existing.remove(username);
                writeLoginInfoRaw(context, existing.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty map when no file exists or it fails to parse; if parsing fails, entries
     * read before the error stay in the map.
     */
    public static Map<String, String> getLoginInfo(Context context) {
        String raw = readLoginInfoRaw(context);
        LogUtil.logDebug("getLoginInfo()");
        Map<String, String> accounts = new LinkedHashMap<String, String>();

        if (TextUtils.isEmpty(raw)) {
            return accounts;
        }

        try {
            JSONObject existing = new JSONObject(raw);
            Iterator<String> keys = existing.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = existing.optString(key, "");
                String decrypted = value;
                if (!decrypted.equals(" 1")) {
                    try {
                        // On failure, the stored text is returned as is.
                        decrypted = AesCipher.decrypt("CIPHER_KEY_PLACEHOLDER", value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                accounts.put(key, decrypted);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accounts;
    }

    // 优先读取内部存储，为空时读取外部存储上的旧文件
    private static String readLoginInfoRaw(Context context) {
        // Each read and write helper derives the same file name, so the plain and Secure methods
        // share one external file.
        String fileId = DigestUtil.md5("min77_sdk_logininfo");
        String legacyPath = "Android" + File.separator + "sswl" + File.separator + fileId;

        String internal = FileStorage.readFile(context, fileId);
        if (!TextUtils.isEmpty(internal)) {
            return internal;
        }

        // Reached only when the internal copy is missing or empty.
        return SdCardFileUtil.readSdCardFile(context, legacyPath);
    }

    private static void writeLoginInfoRaw(Context context, String value) {
        String fileId = DigestUtil.md5("min77_sdk_logininfo");
        String legacyPath = "Android" + File.separator + "sswl" + File.separator + fileId;
        // Both copies get the same text, so either read source yields the latest save.
        FileStorage.writeFile(context, fileId, value);
        SdCardFileUtil.writeSdCardFile(context, legacyPath, value);
    }

    public static void saveUsername(Context context, String username) {
        writePref(context, "sysdk_username", username);
    }

    public static String getUsername(Context context) {
        return readPref(context, "sysdk_username");
    }

    public static void clearUsername(Context context) {
        // Writes an empty string rather than removing the key; getUsername returns "" in both
        // cases.
        saveUsername(context, "");
    }

    private static String readPref(Context context, String key) {
        // A missing key yields "".
        return context.getSharedPreferences(" n  ", Context.MODE_PRIVATE).getString(key, "");
    }

    private static void writePref(Context context, String key, String value) {
        // commit writes synchronously before returning.
        context.getSharedPreferences(" n  ", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Unlike saveLoginInfo, encrypts every value with no " 1" case, writes only the external file
     * and does not call SpStore.
     */
    public static void saveLoginInfoSecure(Context context, String userName, String userSession) {
        String encrypted = userSession;
        try {
            encrypted = AesCipher.encrypt("CIPHER_KEY_PLACEHOLDER", userSession);
            AesCipher.decrypt("CIPHER_KEY_PLACEHOLDER", encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads only the external copy, so a value held only in internal storage is not seen here.
        String existingRaw = readLoginInfoFile(context);
        try {
            if ((!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(encrypted))) {
                JSONObject merged = new JSONObject();
                merged.put(userName, encrypted);

                if (!TextUtils.isEmpty(existingRaw)) {
                    JSONObject existing = new JSONObject(existingRaw);
                    Iterator<String> keys = existing.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = existing.optString(key, "");
                        if (!userName.equals(key)) {
                            merged.put(key, value);
                        }
                    }
                }

                writeLoginInfoFile(context, merged.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String, String> getLoginInfoSecure(Context context) {
        String raw = readLoginInfoFile(context);
        LogUtil.logDebug("getLoginInfo()");
        Map<String, String> accounts = new LinkedHashMap<String, String>();

        if (TextUtils.isEmpty(raw)) {
            return accounts;
        }

        try {
            JSONObject existing = new JSONObject(raw);
            Iterator<String> keys = existing.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = existing.optString(key, "");
                try {
                    // On failure the stored text is kept.
                    value = AesCipher.decrypt("CIPHER_KEY_PLACEHOLDER", value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                accounts.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accounts;
    }

    private static void writeLoginInfoFile(Context context, String value) {
        String fileId = DigestUtil.md5("min77_sdk_logininfo");
        String path = "Android" + File.separator + "sswl" + File.separator + fileId;
        SdCardFileUtil.writeSdCardFile(context, path, value);
    }

    private static String readLoginInfoFile(Context context) {
        String fileId = DigestUtil.md5("min77_sdk_logininfo");
        String path = "Android" + File.separator + "sswl" + File.separator + fileId;
        return SdCardFileUtil.readSdCardFile(context, path);
    }
}
