/*
 * Builds an update prompt whose positive button opens downloadUrl through an ACTION_VIEW intent on
 * the hosting activity. When forced, the dialog cannot be cancelled, has no negative button, and
 * stays open after the download starts.
 */
package com.dorvolin.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 版本更新弹框：打开下载地址，force 为 "1" 时强制更新（不可取消）
 */
public class UpdateDialog extends AlertDialog {
    private Activity activity;
    private String downloadUrl;
    private boolean force;

    public UpdateDialog(Activity activity, String downloadUrl, String desc, String versionName, String force) {
        super(activity);
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        // "1".equals accepts a null argument and treats it as not forced.
        this.force = "1".equals(force);
        setTitle("发现新版本 " + versionName);
        setMessage(desc);
        setCancelable(!this.force);
        // A null listener only creates the button; its real click handler is attached in show(),
        // once the button view exists.
        setButton(BUTTON_POSITIVE, "立即更新", (DialogInterface.OnClickListener) null);
        if (!this.force) {
            setButton(BUTTON_NEGATIVE, "以后再说", (DialogInterface.OnClickListener) null);
        }
    }

    @Override
    public void show() {
        super.show();
        //强制更新时点击下载后弹框不关闭
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                if (!force) {
                    dismiss();
                }
            }
        });
    }
}
