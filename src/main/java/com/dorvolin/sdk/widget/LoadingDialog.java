/*
 * Shows a blocking loading indicator: a full-screen translucent dialog whose only content is an
 * indeterminate ProgressBar centred in a transparent FrameLayout. The constructor builds the whole
 * view, so the dialog can be shown as soon as it exists.
 */
package com.dorvolin.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Activity activity, boolean cancelable) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Context context = activity.getApplicationContext();
        setupDialog(context, cancelable);
    }

    private void setupDialog(Context context, boolean cancelable) {
        // Touches outside never dismiss it, while the back key cancels it only when cancelable was
        // passed as true.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(progressBar, layoutParams);
        setContentView(frameLayout);
    }
}
