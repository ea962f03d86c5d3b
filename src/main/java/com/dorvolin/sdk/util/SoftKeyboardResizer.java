/*
 * Keeps an activity's layout visible above the soft keyboard by watching global layout changes on
 * the first child of android.R.id.content. One mode resizes that child to the visible height; the
 * other moves targetView up with a negative top margin. On each layout pass the visible height is
 * measured, and only a change triggers recalculation. A gap larger than a quarter of the root
 * height counts as the keyboard being open. The listener is never removed, so the instance lives
 * as long as the view tree references it.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 此类的作用: 适配widnowSoftInput
 */

public class SoftKeyboardResizer {
    /**
     * First child of the content FrameLayout, which is why its params are cast to
     * FrameLayout.LayoutParams.
     */
    private View contentView;

    /**
     * Its parent must be a RelativeLayout, or the cast in the constructor throws
     * ClassCastException.
     */
    private View targetView;

    /**
     * The last visible height acted on; it starts at 0, so the first layout pass always adjusts.
     */
    private int visibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private RelativeLayout.LayoutParams targetLayoutParams;
    private Activity activity;

    /**
     * No reference needs to be kept; the registered listener holds the new instance.
     */
    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    public static void attach(Activity activity, View targetView) {
        new SoftKeyboardResizer(activity, targetView);
    }

    private SoftKeyboardResizer(Activity activity) {
        this.activity = activity;
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content))
                .getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private SoftKeyboardResizer(Activity activity, View targetView) {
        this.activity = activity;
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                adjustTopMargin();
            }
        });
        this.targetView = targetView;
        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        this.targetLayoutParams = (RelativeLayout.LayoutParams) this.targetView.getLayoutParams();
    }

    /**
     * Example: root 1920 and visible 1100 give a difference of 820, which is more than 480, so the
     * height becomes 1100. With visible 1850, the difference of 70 restores the height to 1920.
     */
    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != this.visibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            if (android.os.Build.VERSION.SDK_INT < 19) {
                //API<19 获取实际高度(去除状态栏高度)
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Below API 19 the status-bar offset is subtracted so that the root height is
                // comparable to the visible height.
                rootViewHeight = rootViewHeight - rect.top;
            }
            int heightDifference = rootViewHeight - visibleHeight;
            //软键盘弹出，对contentView高度进行纠正
            if (heightDifference > rootViewHeight / 4) {
                contentLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                contentLayoutParams.height = rootViewHeight;
            }


            contentView.requestLayout();
            this.visibleHeight = visibleHeight;
        }
    }

    private void adjustTopMargin() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != this.visibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            if (android.os.Build.VERSION.SDK_INT < 19) {
                //API<19 获取实际高度(去除状态栏高度)
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                rootViewHeight = rootViewHeight - rect.top;
            }
            int heightDifference = rootViewHeight - visibleHeight;
            //软键盘弹出，对targetView的topMargin进行纠正
            if (heightDifference > rootViewHeight / 4) {
                // Example: a difference of 820 sets topMargin to -820, moving the target up by the
                // keyboard's height; a small difference resets it to 0.
                targetLayoutParams.topMargin = -heightDifference;
            } else {
                targetLayoutParams.topMargin = 0;
            }


            contentView.requestLayout();
            this.visibleHeight = visibleHeight;
        }
    }

    /**
     * From API 19 the decor frame's top offset (status bar) is added to the visible frame height,
     * so the result compares against the full root height; below that, only the frame height is
     * returned.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        int actionBarHeight = 0;
        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        actionBarHeight = rect.top;
        contentView.getWindowVisibleDisplayFrame(r);
        if(Build.VERSION.SDK_INT >= 19){//API 19 以上有效
            return actionBarHeight + (r.bottom - r.top);
        }else{
            return r.bottom - r.top;
        }
    }
}
