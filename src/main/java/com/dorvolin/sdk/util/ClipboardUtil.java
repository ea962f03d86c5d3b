/*
 * Puts the given text on the system clipboard as a plain-text clip labelled "Label", replacing the
 * current primary clip.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

public class ClipboardUtil {

    /**
     * 复制文本到剪切板
     * @param activity
     * @param text
     */
    public static void copyToClipboard(Activity activity, String text){
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }
}
