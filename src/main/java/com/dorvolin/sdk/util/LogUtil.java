/*
 * Sends messages to logcat under one tag, but only when logEnabled has been set in code or a
 * properties file on external storage sets showLog to true. That file is read once, when the class
 * loads. The short and long named methods all route to the four level methods.
 */
package com.dorvolin.sdk.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * LOG工具类
 */
public class LogUtil {

    private static String logTag = "gamesdk";

    public static boolean logEnabled = false;

    private static String logFileName = DigestUtil
	    .md5("yoyolog.properties");
    /**
     * Built at class load from the external storage root and an MD5-derived file name.
     */
    private static String logFilePath = Environment
	    .getExternalStorageDirectory().getAbsolutePath()
	    + File.separator + "min77" + File.separator + logFileName;

    // 由外部存储上的配置文件打开日志
    private static boolean showLogFromFile = false;

    static {
	// Runs once; editing the file later has no effect until the process restarts.
	try {
	    Properties fromFile = loadProperties(logFilePath);
	    if (fromFile != null) {
		// Matches "true" case-insensitively; any other value, or no file, leaves file-driven
		// logging off.
		if ("true".equalsIgnoreCase(fromFile.getProperty("showLog", "")) == true) {
		    showLogFromFile = true;
		}
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    public static void logDebug(String msg) {
	// Either flag turns logging on; logEnabled alone cannot turn off logging enabled by the file.
	if (!(logEnabled || showLogFromFile)) {
	    return;
	}
	Log.d(logTag, msg);
    }

    public static void logError(String msg) {
	if (!(logEnabled || showLogFromFile)) {
	    return;
	}
	Log.e(logTag, msg);
    }

    public static void logInfo(String msg) {
	if (!(logEnabled || showLogFromFile)) {
	    return;
	}
	Log.i(logTag, msg);
    }

    public static void logWarn(String msg) {
	if (!(logEnabled || showLogFromFile)) {
	    return;
	}
	Log.w(logTag, msg);
    }

    public static void d(String msg) {
	logDebug(msg);
    }

    public static void debug(String msg) {
	logDebug(msg);
    }

    public static void log(String msg) {
	logDebug(msg);
    }

    /**
     * Verbose calls log at debug level.
     */
    public static void verbose(String msg) {
	logDebug(msg);
    }

    public static void i(String msg) {
	logInfo(msg);
    }

    public static void info(String msg) {
	logInfo(msg);
    }

    public static void w(String msg) {
	logWarn(msg);
    }

    public static void warn(String msg) {
	logWarn(msg);
    }

    public static void e(String msg) {
	logError(msg);
    }

    public static void error(String msg) {
	logError(msg);
    }

    private static Properties loadProperties(String filePath)
	    throws IOException {
	InputStream is = openFileStream(filePath);
	// A missing file gives a null stream, so this returns null and logging stays off.
	if (is != null) {
	    Properties p = new Properties();
	    p.load(is);
	    is.close();
	    return p;
	} else {
	    return null;
	}
    }

    private static InputStream openFileStream(String filePath)
	    throws FileNotFoundException {
	// Returns null for an empty path instead of opening a stream.
	if (TextUtils.isEmpty(filePath)) {
	    return null;
	}

	InputStream is = null;
	File file = new File(filePath);
	if (file.isFile() && file.exists()) {
	    is = new FileInputStream(file);
	}
	return is;
    }
}
