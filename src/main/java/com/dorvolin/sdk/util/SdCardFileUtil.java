/*
 * Reads, overwrites and deletes UTF-8 text files at paths relative to the external storage root.
 * Every operation first needs the write-storage permission and a MEDIA_MOUNTED storage state;
 * otherwise writes return false, reads return an empty string and deletes do nothing. There are
 * two near-identical sets: the first checks permission through PermissionUtil and the second
 * through LightPermissionUtil, which forwards to the same check. Exceptions inside the I/O blocks
 * are printed and turned into the same false or empty results.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SdCardFileUtil {

    /**
     * 写内容到sd卡文件,记得在调试机器上去app管理器中，给 存储修改权限事件添加上，否则调试看不到问题
     */
    public static boolean writeSdCardFile(Context context, String filePath, String content){
        // Empty content is rejected, so these write methods never create an empty file; context is
        // not null-checked here, unlike in the read methods.
        if (content == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(content)) {
            return false;
        }
        boolean resultSuccessfull = false;
        FileOutputStream fos = null;
        try {
            if (!PermissionUtil.hasStoragePermission(context)) {
                return false;
            }
            String sdCardState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdCardState)){
                File sdCardDir = Environment.getExternalStorageDirectory();
                File writeFile = new File(sdCardDir, filePath);
               //写入记录文件
                boolean exists = writeFile.exists();
                if (!exists) {
                    // The mkdirs result is ignored, so a failure to create directories surfaces as
                    // a FileNotFoundException from the stream constructor below, caught as false.
                    writeFile.getParentFile().mkdirs();
                }
                // Opening without append truncates an existing file, so the content replaces it
                // entirely.
                fos = new FileOutputStream(writeFile);
                byte[] bytes = content.getBytes("utf-8");
                fos.write(bytes);
                fos.flush();
                // Reached only after write and flush succeed; an unmounted state leaves this
                // false.
                resultSuccessfull = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultSuccessfull = false;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return resultSuccessfull;
    }

    /**
     * 从文件读取内容
     */
    public static String readSdCardFile(Context context, String filePath){
        // A null context or empty path returns "", the same value as a missing or unreadable file.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return "";
        }
        String content = "";
        FileInputStream fis = null;
        try {
            if (!PermissionUtil.hasStoragePermission(context)) {
                return content;
            }
            String sdCardState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                File readFile = new File(sdCardDir, filePath);
                if(readFile.exists() && readFile.isFile()){
                    fis = new FileInputStream(readFile);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int length = 0;
                    byte[] buff = new byte[512];
                    // read returns -1 at end of stream; e.g. a 1300-byte file arrives as 512, 512
                    // and 276 bytes.
                    while ((length = fis.read(buff)) > -1) {
                        bytes.write(buff, 0, length);
                    }
                    // Decoding once all chunks are gathered keeps multi-byte UTF-8 characters
                    // intact even when a 512-byte read splits them.
                    content = bytes.toString("utf-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
           IoUtils.closeQuietly(fis);
        }
        return content;
    }

    /**
     * 清除sdcard文件上消息内容
     */
    public static void clearSdCardFile(Context context, String name) {
        // Logs before the permission check, so the message appears even when nothing is deleted.
        LogUtil.d("clear content from sd card file called");
        if (!PermissionUtil.hasStoragePermission(context)) {
            return;
        }
        String sd = Environment.MEDIA_MOUNTED;
        if (sd.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path = path + File.separator + name;
            if (!TextUtils.isEmpty(path)) {
                try {
                    File file = new File(path);
                    if(file.exists()){
                        // The delete result is only logged; File.delete removes a directory only
                        // when it is empty.
                        boolean delete = file.delete();
                        LogUtil.d("clear content file from sd card path = " + path + ", result :" + delete);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 写入内容到sd卡中的指定文件
     *
     * relativePath:(ps:Android/min77/包名/test.txt)
     *
     * content 写入的内容
     */
    public static boolean writeFile(Context context, String relativePath, String content) {
        // Same contract as writeSdCardFile, but directory creation runs outside the try, so an
        // exception thrown there propagates to the caller.
        if (content == null || TextUtils.isEmpty(relativePath) || TextUtils.isEmpty(content))
            return false;
        boolean isSaveSuccess = false;
        if ((LightPermissionUtil.hasStoragePermission(context))
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcard = Environment.getExternalStorageDirectory();
            File fileName = new File(sdcard, relativePath);
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();// 如果路径不存在就先创建路径
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileName);
                fos.write(content.getBytes("utf-8"));
                fos.flush();
                isSaveSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fos);
            }
        }
        return isSaveSuccess;
    }

    /*
     * 读取sd卡中的指定文件
     */
    public static String readFile(Context context, String relativePath) {
        if (context == null || TextUtils.isEmpty(relativePath))
            return "";
        String data = "";
        // Permission and mount state are tested together; failing either returns "".
        if ((LightPermissionUtil.hasStoragePermission(context))
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard, relativePath);
            FileInputStream fis = null;
            if (file.exists() && file.isFile()) {
                try {
                    fis = new FileInputStream(file);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[512];
                    int len = -1;
                    // Same chunked read and single UTF-8 decode as readSdCardFile.
                    while ((len = fis.read(buffer)) > -1) {
                        bytes.write(buffer, 0, len);
                    }
                    data = bytes.toString("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(fis);
                }
            }
        }
        return data;
    }

    /**
     * Like clearSdCardFile, but logging goes through LogUtil.debug; the file or empty directory at
     * the joined path is removed if present, and the outcome only reaches the log.
     */
    public static void clearFile(Context context, String filePath) {
        LogUtil.debug("clear content from sd card file called");
        if ((LightPermissionUtil.hasStoragePermission(context)) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + filePath;
            if (!TextUtils.isEmpty(path)) {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        boolean delete = file.delete();
                        LogUtil.debug("clear content file from sd card path = " + path + ", result :" + delete);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
