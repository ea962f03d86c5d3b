/*
 * Reads, writes and deletes UTF-8 text files by name in the app's private files directory.
 * writeFile and readFile report failure through return values (false, or "") instead of
 * exceptions. Their streams are always closed in finally through IoUtils.closeQuietly.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileStorage {
    /**
     * A null or empty name or content returns false without touching the file, so a file cannot be
     * emptied by writing "". MODE_PRIVATE replaces any existing content.
     */
    public static boolean writeFile(Context context, String fileName, String content) {
        if (content == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            return false;
        }
        boolean isSuccess = false;
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] buffer = content.getBytes("utf-8");
            outputStream.write(buffer);
            outputStream.flush();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return isSuccess;
    }

    /**
     * Returns "" for a null context, an empty name, a missing file or a read error, so callers
     * cannot tell an empty file from an absent one.
     */
    public static String readFile(Context context, String fileName) {
        if(context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String result = "";
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len;
            while ((len = inputStream.read(buffer)) > -1) {
                bytes.write(buffer, 0, len);
            }
            result = bytes.toString("utf-8");
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return result;
    }

    public static void deleteFile(Context context, String fileName) {
        LogUtil.logError("clear content from app file called");
        // getFilesDir is the directory openFileOutput writes into, so this reaches the same file
        // that writeFile created.
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File dataFile = new File(filePath);
                if (dataFile.exists()) {
                    boolean isRemoved = dataFile.delete();
                    LogUtil.logError("clear content from app file path = " + filePath + ", result :" + isRemoved);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
