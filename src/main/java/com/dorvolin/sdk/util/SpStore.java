/*
 * Persists login and UI state in several private SharedPreferences files. "floatWindowXY" holds a
 * floating window's position, and "phone" maps phone numbers to passwords. "user" holds the
 * account name, password, sdkTokenId, state and channel id, and "UserInfo2" holds the user id.
 * Each save commits synchronously, and the plain getters fall back to "" or 0 when nothing is
 * stored. The statue value is also mirrored to a file on the SD card so it can be recovered when
 * the preference is empty.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

public class SpStore
{

    public static void saveFloatWindowPosition(Activity context, int x, int y)
    {
        // Mode 0 is Context.MODE_PRIVATE; commit writes to disk before returning, unlike apply.
        SharedPreferences sp = context.getSharedPreferences("floatWindowXY", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putInt("x", x);
        editor.putInt("y", y);
        editor.commit();
    }

    public static int getFloatWindowValue(Activity act, String key)
    {
        SharedPreferences sp = act.getSharedPreferences("floatWindowXY", 0);
        // key is "x" or "y" as written by saveFloatWindowPosition; an unsaved position reads as 0.
        return sp.getInt(key, 0);
    }

    public static void savePhone(Activity context, String phone, String pass)
    {
        SharedPreferences sp = context.getSharedPreferences("phone", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        // The phone number itself is the key, so each number keeps its own entry and saving it
        // again overwrites that entry.
        editor.putString(phone, pass);
        editor.commit();
    }

    public static String getPhone(Context context, String phone)
    {
        SharedPreferences sp = context.getSharedPreferences("phone", 0);
        return sp.getString(phone, "");
    }

    public static void saveUser(Context context, String username, String password)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.commit();
    }

    public static String getUsername(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        return sp.getString("username", "");
    }

    public static String getPassword(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        return sp.getString("password", "");
    }

    public static void clearUser(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("user", 0);
        // Clears the whole "user" file, so sdkTokenId, state and ChannelId are removed together
        // with the username and password.
        preferences.edit().clear().commit();
    }

    public static void saveUserId(Context context, String val)
    {
        SharedPreferences sp = context.getSharedPreferences("UserInfo2", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putString("UserId", val);
        editor.commit();
    }

    public static String getUserId(Context act)
    {
        SharedPreferences sp = act.getSharedPreferences("UserInfo2", 0);
        return sp.getString("UserId", "");
    }

    public static void saveSdkTokenId(Context context, String sdkTokenId)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putString("sdkTokenId", sdkTokenId);
        editor.commit();
    }

    public static String getSdkTokenId(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        return sp.getString("sdkTokenId", "");
    }

    public static void saveState(Context context, int state)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putInt("state", state);
        editor.commit();
    }

    public static String getState(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        // state is stored as an int by saveState
        if (!sp.contains("state"))
        {
            // Returns "" when no state was saved, so callers can tell an unset state from a stored
            // 0.
            return "";
        }
        // The default 0 is never used here, since the key is known to exist.
        return String.valueOf(sp.getInt("state", 0));
    }

    public static void saveChannelId(Context context, String channelId)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putString("ChannelId", channelId);
        editor.commit();
    }

    public static String getChannelId(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("user", 0);
        return sp.getString("ChannelId", "");
    }

    public static String getStatueValue(Context context)
    {
        // The preference key and the file name are both the md5 of the same fixed string, so the
        // save and get methods agree on them.
        String md5 = DigestUtil.md5("min77_Statue");
        String relativeFilePath = "Android" + File.separator + "min77" + File.separator + context.getPackageName() + File.separator + md5;
        String value = PrefsHelper.getString(context, md5);
        if (TextUtils.isEmpty(value))
        {
            // The SD card copy is read only when the preference value is empty, so a value
            // survives the preferences being wiped as long as the file remains.
            value = SdCardFileUtil.readSdCardFile(context, relativeFilePath);
        }
        return value;
    }

    public static void saveStatueValue(Context context, String value)
    {
        String md5 = DigestUtil.md5("min77_Statue");
        String relativeFilePath = "Android" + File.separator + "min77" + File.separator + context.getPackageName() + File.separator + md5;
        // Written to both places so that getStatueValue can fall back to the file.
        PrefsHelper.putString(context, md5, value);
        SdCardFileUtil.writeSdCardFile(context, relativeFilePath, value);
    }


}
