/*
 * Copies the AppLog settings from the applog object of the sswl_config.json asset into static
 * fields of SDKConstants. init must run before those fields are read. If the object is missing, an
 * error is logged and the fields keep their earlier values.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

import com.dorvolin.sdk.config.SDKConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 读取头条 AppLog 配置（assets/sswl_config.json 的 applog 节点）
 */
public class AppLogUtil {

    public static void init(Context context) {
        try {
            String content = AssetConfigUtil.readAssetText(context, "sswl_config.json");
            JSONObject object = new JSONObject(content);
            JSONObject appLogObj = object.optJSONObject("applog");
            if (appLogObj != null) {
                // Missing keys do not throw, because optString and optInt fall back to their
                // defaults.
                SDKConstants.appLogSwitch = appLogObj.optString("switch");
                SDKConstants.appLogAppName = appLogObj.optString("appName");
                SDKConstants.appLogChannel = appLogObj.optString("channel");
                SDKConstants.appLogAid = appLogObj.optInt("aid");
            } else {
                LogUtil.logError("sswl_config.json没有applog节点");
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed: nothing is rethrown and no field changes.
            e.printStackTrace();
        }
    }
}
