/*
 * Shows the expanded floating bar in place of the ball and wires each of its entries. showMenu
 * removes the view it is given, inflates the menu into a 275x40dp window at the ball's x/y and
 * attaches click handlers. Each entry logs an event and then returns to the ball, opens the
 * account panel with the same view and params, or starts an activity. Each showMenu also starts a
 * game-notice check, and onDone repeats that check after GameNoticeWebviewActivity calls back. The
 * result arrives in onModelSuccesses, which shows or hides the red dot. windowManager and
 * floatView are static, so dismissMenu and hideMenu act on the last shown menu.
 */
package com.dorvolin.sdk.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvolin.sdk.app.home_page.GameNoticeWebviewActivity;
import com.dorvolin.sdk.app.home_page.MainActivity;
import com.dorvolin.sdk.callback.DoneCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.TypeResponse;
import com.dorvolin.sdk.entity.request.CheckUserGameNoticeRequest;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.CheckUserGameNoticeTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.view.ResultView;

/**
 * 悬浮图标栏
 */
public class FloatMenu extends FloatWindowBase implements Presenter,DoneCallback{
    private Activity activity;

    /**
     * Starts as the ball's params; only its x/y are carried into the freshly created menu params.
     */
    private WindowManager.LayoutParams menuParams;
    /**
     * The most recently started notice check; it is replaced on each showMenu and onDone.
     */
    private RequestTask noticeTask;

    /**
     * Static; set from the caller's window manager on each showMenu.
     */
    private static WindowManager windowManager;

    /**
     * The view currently shown as the menu; the back and ball handlers pass it on so it is removed
     * when the ball returns.
     */
    private static View floatView;

    private ImageView ballIcon;
    private ImageView sevenIcon;

    /**
     * 返回按钮
     */
    private LinearLayout bottomBar;

    /**
     * 账号
     */
    private LinearLayout accountLayout;

    /**
     * 客服
     */
    private LinearLayout customerServiceLayout;

    /**
     * 礼包
     */
    private LinearLayout giftLayout;

    /**
     * 公告
     */
    private ImageView topTabIcon;
    //小红点
    private ImageView topSpotIcon;
    private LinearLayout noticeLayout;

    /**
     * 安全令牌
     */
    private LinearLayout securityLayout;

    /**
     * Only stores the activity; views, params and the window manager are set by showMenu, which
     * must run before the response callbacks can update the red dot.
     */
    public FloatMenu (Activity activity) {
        this.activity = activity;
    }

    /**
     * Exceptions are swallowed, so this does nothing visible before any menu was shown or when it
     * is no longer attached.
     */
    public static void dismissMenu(){
        try{
            windowManager.removeView(floatView);
        }catch(Exception e){
        }
    }

    /**
     * Does exactly what dismissMenu does.
     */
    public static void hideMenu(){
        try{
            windowManager.removeView(floatView);
        }catch(Exception e){
        }
    }

    public void showMenu(View view, WindowManager wm, WindowManager.LayoutParams params) {

        try{

            // Registers this menu so that coming back from the notice page triggers onDone and
            // refreshes the red dot.
            GameNoticeWebviewActivity.setBackCallback(this);
            this.floatView = view;
            this.menuParams = params;
            this.windowManager = wm;
            // Removes the previous view, normally the ball, so only one floating window remains.
            if(floatView != null){
                windowManager.removeView(floatView);
            }
            floatView = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayoutId(activity, "min77_second_folat_layout"), null);
            ballIcon = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,"float_ib"));
            sevenIcon = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,"float_seven"));

            bottomBar = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(activity,"second_float_b_an"));
            EditText editText = (EditText) floatView.findViewById(ResourceIdUtil.getViewId(activity,"text_old_password"));
            accountLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(activity,"second_float_account"));
            customerServiceLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(activity,"second_float_customer_service"));
            giftLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(activity,"second_float_gift"));
            topTabIcon = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,"second_float_top_tb"));
            topSpotIcon = (ImageView) floatView.findViewById(ResourceIdUtil.getViewId(activity,"second_float_top_spot"));
            noticeLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(activity,"second_float_top_tb_ll"));
            securityLayout = (LinearLayout) floatView.findViewById(ResourceIdUtil.getViewId(activity,"second_float_ling_iv"));


            // The check runs asynchronously; its result comes back tagged to onModelSuccesses.
            CheckUserGameNoticeRequest request = new CheckUserGameNoticeRequest(activity);
            noticeTask = new CheckUserGameNoticeTask(this, request);
            noticeTask.start();
            //设置现实的高度、宽度及位置
            int W = ScreenUtil.dpToPx(activity, 275);
            int H = ScreenUtil.dpToPx(activity, 40);
            // The menu is 275dp wide and 40dp tall and opens where the ball's params pointed, i.e.
            // edgeX just below the status bar when opened from a tap.
            menuParams = createLayoutParams(activity,W,H,menuParams.x, menuParams.y,0);
            windowManager.addView(floatView, menuParams);
        }catch(Exception e){
            // Failures while building the window are only logged with this fixed tag; the method
            // then goes on to attach the listeners.
            LogUtil.log("FloatToCrashFrom:MenuView");
        }
        // The back entry builds a new FloatBall whose showFloat removes this menu view and shows
        // the ball at its saved position.
        bottomBar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(activity, "悬浮图标栏_返回键");
                new FloatBall(activity).showFloat(floatView);
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(activity, "悬浮图标栏_账号");
                // The account panel receives this menu's view, window manager and params so it can
                // take the menu's place.
                new FloatAccountView(activity).show(floatView,windowManager, menuParams);
            }
        });
        customerServiceLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(activity, "悬浮图标栏_客服");
                // The customer service and gift entries both open MainActivity and differ only in
                // the startFragmentNo extra, "3" here and "2" for the gift entry.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("startFragmentNo", "3");
                activity.startActivity(intent);
            }
        });
        giftLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(activity, "悬浮图标栏_礼包");
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("startFragmentNo", "2");
                activity.startActivity(intent);
            }
        });

        noticeLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(activity, "悬浮图标栏_公告");
                Intent intent = new Intent(activity, GameNoticeWebviewActivity.class);
                activity.startActivity(intent);
            }
        });

        securityLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventTracker.trackEvent(activity, "悬浮图标栏_安全令牌");
                // The security entry opens the "appUrl" value stored in the "SysInfo" preferences
                // with an ACTION_VIEW intent.
                SharedPreferences sp = activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE);
                String appDownloadUrl = sp.getString("appUrl", "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appDownloadUrl));
                activity.startActivity(intent);
            }
        });

        // The ball icon inside the menu also returns to the ball; ACTION_DOWN is consumed (returns
        // true) so the ACTION_UP that triggers the switch is delivered.
        ballIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchView, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:

                        new FloatBall(activity).showFloat(floatView);
                        EventTracker.trackEvent(activity,  "圆形悬浮图标");
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Runs when the notice page calls back and repeats the notice check so the red dot reflects
     * the latest state.
     */
    @Override
    public void onDone() {

        CheckUserGameNoticeRequest request = new CheckUserGameNoticeRequest(activity);
        noticeTask = new CheckUserGameNoticeTask(this, request);
        noticeTask.start();
    }

    @Override
    public void cancelTask(int param) {

    }

    /**
     * Always reports no attached view.
     */
    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void attachView(ResultView baseView) {

    }

    @Override
    public void detachView(ResultView baseView) {

    }

    @Override
    public void onModelSuccess(BaseResponse baseResponse) {

    }

    /**
     * Only responses tagged "CheckUserGameNoticeResponseData" are handled. The dot shows when
     * stateText is "1" and type is "yes", and is hidden otherwise. Any exception, such as a null
     * tag or a failed cast, is swallowed and leaves the dot unchanged.
     */
    @Override
    public void onModelSuccesses(BaseResponse baseResponse, String tag) {
        try {
            if (tag.equals("CheckUserGameNoticeResponseData")) {
                TypeResponse designatedResponse = (TypeResponse)baseResponse;
                if(designatedResponse.getStateText().equals("1")){

                    if(designatedResponse.getType().equals("yes")){
                        topSpotIcon.setVisibility(View.VISIBLE);
                    }else{
                        topSpotIcon.setVisibility(View.GONE);

                    }
                }else{

                    topSpotIcon.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onModelFail(Error error) {

    }

}
