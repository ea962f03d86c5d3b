/*
 * Reads SDK configuration from the app's assets, and in one case from shared storage. actionId and
 * actionKey are cached in static fields and loaded lazily from the "gdt" object of
 * sswl_config.json. loadPermissions writes the "permissions" lists into PermissionUtil's static
 * arrays. getChannelId prefers a channel file on shared storage over the bundled asset. All of
 * them read through readAssetText, which returns an empty string on any IO failure.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 读取assets配置
 */

public class AssetConfigUtil {

    /**
     * Stays empty until loadGdtConfig finds a value; while it is empty, every getter call reads
     * and parses the asset again.
     */
    private static String actionId;

    private static String actionKey;

    /**
     * If the config has no usable value, each call repeats the asset read and still returns the
     * empty (or null) field.
     */
    public static String getActionId(Context context) {
        if (TextUtils.isEmpty(actionId)) {
            loadGdtConfig(context);
        }
        return actionId;
    }

    public static String getActionKey(Context context) {
        if (TextUtils.isEmpty(actionKey)) {
            loadGdtConfig(context);
        }
        return actionKey;
    }

    /**
     * A missing asset makes readAssetText return "", so JSONObject throws; the exception is
     * printed and the cached fields are left as they were. optString yields "" for absent keys, so
     * the getters will retry on later calls.
     */
    private static void loadGdtConfig(Context context) {
        try {
            String content = readAssetText(context, "sswl_config.json");
            JSONObject object = new JSONObject(content);
            JSONObject gdtObj = object.optJSONObject("gdt");
            if (gdtObj != null) {
                actionId = gdtObj.optString("actionId");
                actionKey = gdtObj.optString("actionKey");
            } else {
                LogUtil.logError("sswl_config.json没有gdt节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-empty array replaces a PermissionUtil array; a missing or empty "all" or "force"
     * list leaves that array as it was. The arrays are replaced whole, so any reader holding the
     * old reference keeps the old list.
     */
    public static void loadPermissions(Context context) {
        try {
            String content = readAssetText(context, "sswl_config.json");
            JSONObject object = new JSONObject(content);
            JSONObject permissionObj = object.optJSONObject("permissions");
            if (permissionObj != null) {
                JSONArray allArray = permissionObj.optJSONArray("all");
                JSONArray forceArray = permissionObj.optJSONArray("force");
                if (allArray != null && allArray.length() > 0) {
                    PermissionUtil.STORAGE_AND_PHONE_PERMISSIONS = new String[allArray.length()];
                    for (int i = 0; i < allArray.length(); i++) {
                        PermissionUtil.STORAGE_AND_PHONE_PERMISSIONS[i] = allArray.getString(i);
                    }
                }
                if (forceArray != null && forceArray.length() > 0) {
                    PermissionUtil.STORAGE_PERMISSIONS = new String[forceArray.length()];
                    for (int i = 0; i < forceArray.length(); i++) {
                        PermissionUtil.STORAGE_PERMISSIONS[i] = forceArray.getString(i);
                    }
                }
            } else {
                Log.e("min77", "sswl_config.json没有permissions节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("min77", e.getMessage());
        }
    }

    /**
     * Returns "" when the asset cannot be opened or read; the bytes are decoded with the platform
     * default charset.
     */
    public static String readAssetText(Context context, String assetPath) {
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetPath);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int len = 0;
            // read returns -1 only at end of stream; a 0-byte read just writes nothing and the
            // loop continues.
            while ((len = inputStream.read(buffer)) > -1) {
                bytes.write(buffer, 0, len);
            }
            result = bytes.toString();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logError("assets目录找不到：" + assetPath);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * The shared-storage file at Android/min77/<package>/<md5 of "channel_id">, when non-empty,
     * overrides the asset content. The result is "" if neither source has text, the JSON does not
     * parse, or CHANNEL_ID is absent.
     */
    public static String getChannelId(Context context) {
        String channelStr = AssetConfigUtil.readAssetText(context, "sdk_Channel.json");
        String channelKeyDigest = DigestUtil.md5("channel_id");
        String sdcardChannelFile = "Android" +
                File.separator +
                "min77" +
                File.separator +
                context.getPackageName() +
                File.separator +
                channelKeyDigest;
        if (!TextUtils.isEmpty(SdCardFileUtil.readSdCardFile(context, sdcardChannelFile))) {
            channelStr = SdCardFileUtil.readSdCardFile(context, sdcardChannelFile);
        }
        if (TextUtils.isEmpty(channelStr)) {
            return "";
        }
        String channelId;
        try {
            JSONObject channelIdObj = new JSONObject(channelStr);
            channelId = channelIdObj.optString("CHANNEL_ID");
        } catch (JSONException e) {
            e.printStackTrace();
            channelId = "";
        }
        return channelId;
    }

}
