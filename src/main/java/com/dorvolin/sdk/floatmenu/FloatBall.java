/*
 * Shows a draggable floating ball as its own window over the activity and swaps it for the
 * expanded FloatMenu when it is tapped. The constructor measures the screen, status bar and
 * margins and creates the menu; showFloat then inflates the ball, places it at the saved or
 * default position and installs the touch listener that drives everything else. The listener tells
 * a tap from a drag by comparing touchDownX/touchDownY with ballParams. animState and docked,
 * shared with several delayed Handler tasks, decide whether the ball is tucked against the edge,
 * follows the finger or snaps to a side. windowManager and floatView are static, so removeFloat
 * and hideFloat act on whichever ball was shown last.
 */
package com.dorvolin.sdk.floatmenu;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.SpStore;

/**
 * 悬浮图标，屏幕优先显示这个界面
 *
 */
public class FloatBall extends FloatWindowBase{

    /**
     * Built once in the constructor; a tap hands it this ball's view, the window manager and
     * ballParams so the menu can replace the ball in place.
     */
    private FloatMenu menu;
    private Activity activity;
    //屏幕宽高
    private int screenWidth,screenHeight;
    //左右两边留的余量
    private int marginX;
    private int marginY;
    //悬浮球展开位置的x坐标值
    private int edgeX;

    /**
     * Static and overwritten by every constructor, so it always belongs to the most recently
     * constructed ball's activity.
     */
    private static WindowManager windowManager;

    /**
     * 0 means the ball is fully shown, 1 means it has been tucked (rotated 90°, faded to 0.7 and
     * slid by marginX), and 3 means a tap opened the menu. Delayed tasks only tuck when it is 0.
     */
    private int animState = 0;

    /**
     * The view currently added as the ball window; static so the static removal methods can reach
     * it.
     */
    private static View floatView;

    private ImageView ballIcon;
    private ImageView sevenIcon;
    /**
     * Horizontal slide reused by the next animation set; it is rebuilt before each tuck or untuck
     * so its direction matches the screen half the ball is on.
     */
    private TranslateAnimation slideAnimation;
    /**
     * Window position and size of the ball; touch handling writes x/y here and it is passed on to
     * the menu.
     */
    private WindowManager.LayoutParams ballParams;

    /**
     * Raw touch position minus the margins at ACTION_DOWN, kept so ACTION_UP can tell whether
     * ballParams moved.
     */
    private int touchDownX,touchDownY;
    /**
     * Set to 1 when a drag is released or an untuck finishes, and back to 0 when the 3 s auto-tuck
     * runs; while it is 0 a move does not drag the window.
     */
    private int docked = 0;
    //状态栏高度
    int statusBarHeight = -1;

    //是否正在拖动
    private int dragging=0;

    private int unusedFlagN = 0;

    private int unusedFlagO = 0;
    private int unusedStateU = 1;
    private int unusedStateV = 1;

    private Handler handler;
    private Runnable delayedHideTask;

    public FloatBall(Activity activity){
        this.activity = activity;
        // The status bar height comes from the platform "status_bar_height" dimen; if that
        // resource is missing the field stays -1, so the y clamp while dragging only stops y going
        // below -1.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0 ) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        // marginX (20dp) is both the tuck slide distance and the x offset subtracted from raw
        // touch x; marginY (40dp) is the matching y offset.
        marginX = ScreenUtil.dpToPx(activity.getApplicationContext(), 20);
        marginY = ScreenUtil.dpToPx(activity.getApplicationContext(), 40);
        // Screen size is read once here, so a later rotation is not reflected in screenWidth,
        // screenHeight or edgeX.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // edgeX is where the menu opens: a quarter of the width in landscape, a tenth in portrait,
        // e.g. 108 px on a 1080 px wide portrait screen.
        if(DeviceUtil.isLandscape(activity)){
            LogUtil.log("isScreenChange:横屏");
            edgeX = (screenWidth/4);
        }else{
            LogUtil.log("isScreenChange:竖屏");
            edgeX = (screenWidth/10);
        }
        windowManager = activity.getWindowManager();

        menu = new FloatMenu(activity);


    }

    /**
     * Exceptions are swallowed, so calling this before any ball exists (null windowManager) or
     * when the view is not attached has no visible effect.
     */
    public static void removeFloat(){
        try{
            windowManager.removeView(floatView);
        }catch(Exception e){
        }
    }

    /**
     * Does exactly what removeFloat does.
     */
    public static void hideFloat(){
        try{
            windowManager.removeView(floatView);
        }catch(Exception e){
        }
    }

    /**
     * Stores the given view as the current ball and detaches it from the window manager when it is
     * non-null.
     */
    public void resetView(View view){
        this.floatView = view;
        if(floatView != null){
            windowManager.removeView(floatView);
        }
    }

    /**
     * The caller passes the view now on screen (for example the menu's view), which is removed
     * before the ball layout is inflated and added.
     */
    public void showFloat(View view) {
        this.floatView = view;
        if(floatView != null){
            windowManager.removeView(floatView);
        }
        floatView = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(activity, "min77_test_folat_layout"), null);
        ballIcon = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,"float_ib"));
        int W = ScreenUtil.dpToPx(activity, 40);
        int H = ScreenUtil.dpToPx(activity, 40);
        sevenIcon = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,"float_seven"));
        // A stored x of -100 means no saved position, so the 40x40dp window goes to (0, 300);
        // otherwise the x/y saved after the last drag are used.
        if(SpStore.getFloatWindowValue(activity,"x" )==-100){
            ballParams = createLayoutParams(activity,W,H,0,300,0);
        }else{
            ballParams = createLayoutParams(activity,W,H,SpStore.getFloatWindowValue(activity,"x" ),SpStore.getFloatWindowValue(activity,"y" ),0);
        }
        windowManager.addView(floatView, ballParams);
        // Picks the tuck direction from the ball's half of the screen: with a 1080 px width, x = 0
        // is below 540, so the ball slides from 0 to -marginX and hangs off the left edge;
        // otherwise it slides right.
        if(ballParams.x < (screenWidth / 2)){
            slideAnimation = new TranslateAnimation(0 , -marginX, 0, 0);
        }else{

            slideAnimation = new TranslateAnimation(0, marginX, 0, 0);
        }

        // Half a second after showing, if nothing touched the ball, it is tucked. The ball
        // rotates, fades and slides, the second icon only fades and slides, and fillAfter keeps
        // them in the tucked state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(animState == 0){
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0.7f);
                    AnimationSet animationSet = new AnimationSet(false);
                    AnimationSet animationSet2 = new AnimationSet(false);
                    animationSet.addAnimation(rotateAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(slideAnimation);
                    animationSet.setDuration(500);
                    animationSet.setFillAfter(true);
                    animationSet2.addAnimation(alphaAnimation);
                    animationSet2.addAnimation(slideAnimation);
                    animationSet2.setDuration(500);
                    animationSet2.setFillAfter(true);
                    ballIcon.startAnimation(animationSet);
                    sevenIcon.startAnimation(animationSet2);
                    animState = 1;
                }
            }
        }, 500);

        // Returns true for every event so this view keeps receiving the whole gesture.
        ballIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchView, MotionEvent event) {
                //跟随手指移动
                switch (event.getAction()){
                    // ballParams is set to the same value as the down position, so ACTION_UP reads
                    // the gesture as a tap unless a move changes ballParams. The slide is prepared
                    // in reverse (from ±marginX back to 0) for a possible untuck.
                    case MotionEvent.ACTION_DOWN:
                        dragging = 1;
                        touchDownX = (int) event.getRawX() - marginX;
                        touchDownY = (int) event.getRawY() - marginY;
                        ballParams.x=(int) event.getRawX()-marginX;
                        ballParams.y=(int) event.getRawY()-marginY;

                        if(ballParams.x < (screenWidth / 2)){
                            slideAnimation = new TranslateAnimation(-marginX, 0, 0, 0);
                        }else{

                            slideAnimation = new TranslateAnimation(marginX, 0, 0, 0);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first move event finds ballParams equal to the down position and
                        // only updates it (else branch); later moves take this branch.
                        if(touchDownX != ballParams.x || touchDownY != ballParams.y){
                            // If the ball is shown and docked the window follows the finger; if it
                            // is tucked or the menu flag is set, the first drag only untucks it
                            // over 100 ms and sets animState to 0 without moving it.
                            if(animState == 0){
                                if(docked == 1){
                                    ballParams.x=(int) event.getRawX()-marginX;
                                    ballParams.y=(int) event.getRawY()-marginY;

                                    // Keeps the ball from being dragged above the status bar.
                                    if(ballParams.y < statusBarHeight){
                                        ballParams.y  = statusBarHeight;
                                    }
                                    windowManager.updateViewLayout(floatView, ballParams);
                                }
                            }else{
                                // Reverse of the tuck: rotation from 90° back to 0, alpha from 0.7
                                // back to 1, and the prepared slide back from the edge.
                                RotateAnimation rotateAnimation = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f,1f);
                                AnimationSet animationSet = new AnimationSet(false);
                                AnimationSet animationSet2 = new AnimationSet(false);
                                animationSet.addAnimation(rotateAnimation);
                                animationSet.addAnimation(alphaAnimation);
                                animationSet.addAnimation(slideAnimation);
                                animationSet.setDuration(100);
                                animationSet.setFillAfter(true);
                                animationSet2.addAnimation(alphaAnimation);
                                animationSet2.addAnimation(slideAnimation);
                                animationSet.setDuration(100);
                                animationSet2.setFillAfter(true);
                                ballIcon.startAnimation(animationSet);
                                sevenIcon.startAnimation(animationSet2);
                                animState = 0;
                            }
                        }else{
                            ballParams.x=(int) event.getRawX()-marginX;
                            ballParams.y=(int) event.getRawY()-marginY;
                        }
                        break;
                    // Every release is logged through EventTracker under the same event name,
                    // whether it was a tap or a drag.
                    case MotionEvent.ACTION_UP:
                        EventTracker.trackEvent(activity, "圆形悬浮图标");

                        dragging = 0;
                        // A tap is a release where ballParams still equals the down position, that
                        // is, no move event reported a different spot.
                        if(touchDownX == ballParams.x && touchDownY == ballParams.y){
                            // A tap on a shown ball sets animState to 3 and opens the menu just
                            // below the status bar at edgeX, whichever half the ball was on. The
                            // menu replaces this ball's view.
                            if(animState == 0){
                                animState = 3;
                                if(ballParams.x < (screenWidth / 2)){
                                    ballParams.x = edgeX;
                                    ballParams.y = statusBarHeight;
                                    menu.showMenu(floatView, windowManager, ballParams);
                                }else{
                                    ballParams.x = edgeX;
                                    ballParams.y = statusBarHeight;
                                    menu.showMenu(floatView, windowManager, ballParams);
                                }
                            }else if(animState == 1){
                                RotateAnimation rotateAnimation = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f,1f);
                                AnimationSet animationSet = new AnimationSet(false);
                                AnimationSet animationSet2 = new AnimationSet(false);
                                animationSet.addAnimation(rotateAnimation);
                                animationSet.addAnimation(alphaAnimation);
                                animationSet.addAnimation(slideAnimation);
                                animationSet.setDuration(100);
                                animationSet.setFillAfter(true);
                                animationSet2.addAnimation(alphaAnimation);
                                animationSet2.addAnimation(slideAnimation);
                                animationSet.setDuration(100);

                                animationSet2.setFillAfter(true);

                                ballIcon.startAnimation(animationSet);
                                sevenIcon.startAnimation(animationSet2);

                                animationSet.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        animState = 0;
                                        docked = 1;
                                    }
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }

                            // The slide is prepared for the next untuck now that the tap is
                            // handled.
                            if(ballParams.x < (screenWidth / 2)){
                                slideAnimation = new TranslateAnimation(-marginX, 0, 0, 0);
                            }else{

                                slideAnimation = new TranslateAnimation(marginX, 0, 0, 0);
                            }

                            // After 100 ms plus 3000 ms the ball is tucked again, but only if it
                            // is still shown and not being dragged. After a tap that opened the
                            // menu, animState is 3, so this is skipped.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(animState == 0 && dragging == 0){

                                                if(ballParams.x < (screenWidth / 2)){
                                                    slideAnimation = new TranslateAnimation(0 , -marginX, 0, 0);
                                                }else{

                                                    slideAnimation = new TranslateAnimation(0, marginX, 0, 0);
                                                }
                                                RotateAnimation rotateAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                                AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0.7f);
                                                AnimationSet animationSet = new AnimationSet(false);
                                                AnimationSet animationSet2 = new AnimationSet(false);
                                                animationSet.addAnimation(rotateAnimation);
                                                animationSet.addAnimation(alphaAnimation);
                                                animationSet2.addAnimation(alphaAnimation);
                                                animationSet.addAnimation(slideAnimation);
                                                animationSet2.addAnimation(slideAnimation);
                                                animationSet.setDuration(500);
                                                animationSet2.setDuration(500);
                                                animationSet.setFillAfter(true);
                                                animationSet2.setFillAfter(true);

                                                ballIcon.startAnimation(animationSet);
                                                sevenIcon.startAnimation(animationSet2);
                                                animState = 1;
                                            }
                                        }
                                    }, 3000);


                                }
                            }, 100);

                        }else{
                            // End of a drag on a shown, docked ball: x snaps to 0 or screenWidth
                            // by half (x = 700 on a 1080 px screen becomes 1080), the position is
                            // saved for the next showFloat, and the window moves.
                            if(docked == 1){
                                if(animState == 0){
                                    if(ballParams.x < (screenWidth / 2)){
                                        ballParams.x = 0;
                                    }else{
                                        ballParams.x = screenWidth;
                                    }
                                    SpStore.saveFloatWindowPosition(activity,ballParams.x , ballParams.y);
                                    windowManager.updateViewLayout(floatView, ballParams);
                                }
                            }
                            // docked is set even when no snap happened, so the next drag moves the
                            // window right away.
                            docked = 1;

                            // Three seconds after a drag, an idle shown ball is tucked toward its
                            // edge and docked is cleared, so the next drag must first untuck it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(animState == 0 && dragging == 0){
                                        if(ballParams.x < (screenWidth / 2)){
                                            slideAnimation = new TranslateAnimation(0 , -marginX, 0, 0);
                                        }else{

                                            slideAnimation = new TranslateAnimation(0, marginX, 0, 0);
                                        }

                                        RotateAnimation rotateAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0.7f);
                                        AnimationSet animationSet = new AnimationSet(false);
                                        AnimationSet animationSet2 = new AnimationSet(false);
                                        animationSet.addAnimation(rotateAnimation);
                                        animationSet.addAnimation(alphaAnimation);
                                        animationSet2.addAnimation(alphaAnimation);
                                        animationSet.addAnimation(slideAnimation);
                                        animationSet2.addAnimation(slideAnimation);
                                        animationSet.setDuration(500);
                                        animationSet2.setDuration(500);
                                        animationSet.setFillAfter(true);
                                        animationSet2.setFillAfter(true);
                                        ballIcon.startAnimation(animationSet);
                                        sevenIcon.startAnimation(animationSet2);
                                        animState = 1;
                                        docked = 0;
                                    }
                                }
                            }, 3000);

                        }
                        break;
                }
                return true;
            }
        });
    }
}
