/*
 * Hosts the SDK's main screen: a bar of four tabs (gift bag list, account, community, feedback)
 * above a shared content container. onCreate reads the optional "startFragmentNo" extra, and
 * initViews wires the tab bar and puts the chosen starting fragment into the container; this
 * includes two account entries for phone binding. onClick switches tabs in a single transaction:
 * it hides the other fragments, creates the selected one on first use or shows it again, and
 * restyles the bar. currentTab records the visible tab as a code, and onKeyUp uses it to pass back
 * presses to that tab's fragment.
 */
package com.dorvolin.sdk.app.home_page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.applog.AppLog;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.util.SoftKeyboardResizer;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.ResourceIdUtil;

/**
 * SDK主界面Activity
 */
public class MainActivity extends Activity implements View.OnClickListener{

    //获取fragment的管理器
    private FragmentManager fragmentManager;

    //事务管理器
    private FragmentTransaction fragmentTransaction;
    //礼包界面
    private RelativeLayout giftBagLayout;
    //个人中心界面
    private RelativeLayout accountLayout;
    //社区界面
    private RelativeLayout blockLayout;
    //客服反馈
    private RelativeLayout customerFeedLayout;

    //礼包列表的按钮
    private TextView giftBagImageView;
    //账号按钮
    private TextView accountImageView;
    //社区按钮
    private TextView blockImageView;
    //客服反馈按钮
    private TextView customerFeedImageView;

    //礼包列表文字
    private TextView giftBagTextView;
    //个人中心的文字
    private TextView accountTextView;
    //社区文字
    private TextView blockTextView;
    //客服反馈文字
    private TextView customerFeedTextView;

    //礼包列表界面
    private GameListFragment giftBagFragment;
    //个人中心界面
    private AccountFragment accountFragment;
    //社区界面
    private BbsFragment bbsFragment;
    //客服反馈
    private FeedbackFragment customerFeedFragment;

    /**
     * Hidden only when the screen starts in the "boundPhone" case.
     */
    private LinearLayout phoneLayout;

    //启动哪个fragment 1:社区fragment 2:礼包fragment 3:客服反馈fragment
    private String startFragmentNo = "1";

    //记录当前页面
    private String currentTab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(ResourceIdUtil.getLayoutId(this,"min77_app_activity_main"));

        SoftKeyboardResizer.attach(this);

        phoneLayout = (LinearLayout) findViewById(ResourceIdUtil.getViewId(this,"linearLayout"));

        Intent intent = getIntent();

        // The extra replaces the default "1". initViews acts on "1", "2", "3", "changeBoundPhone"
        // and "boundPhone".
        if (intent!=null && intent.hasExtra("startFragmentNo")) {
            startFragmentNo = intent.getStringExtra("startFragmentNo");
        }
        // Runs after the extra is read, because initViews picks the starting fragment from
        // startFragmentNo.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The AppLog pause and resume hooks run only when SDKConstants.appLogSwitch is "1"; both
        // checks use the same switch, so the calls stay paired.
        if (SDKConstants.appLogSwitch.equals("1")) {
            AppLog.onPause(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (SDKConstants.appLogSwitch.equals("1")) {
            AppLog.onResume(this);
        }
    }
    @Override
    public void onClick(View v) {
        //开始事务处理
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Tab ids are looked up by resource name on each click and compared with the clicked
        // view's id.
        if (ResourceIdUtil.getViewId(this,"gift_bag_layout_view") == v.getId()) {
            // Tab codes used by currentTab and onKeyUp: "1" community, "2" gift bag, "3" feedback,
            // "4" account.
            currentTab = "2";
            //如果点击的是礼包列表，则替换一下按钮的图片
            giftBagImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_gift_bag_selected"));
            accountImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_account"));
            blockImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_block"));
            customerFeedImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_customer_feed"));
            //隐藏其他fragment
            hideFragment(customerFeedFragment, transaction);
            hideFragment(bbsFragment, transaction);
            hideFragment(accountFragment, transaction);

            // A fragment is created the first time its tab is chosen and is later only hidden and
            // shown, so each tab keeps its state, such as a web tab's loaded page and history,
            // while another tab is visible.
            if (giftBagFragment == null) {
                //实例化礼包列表
                giftBagFragment = new GameListFragment();
                // Added to the same container every tab uses; the hidden fragments stay attached
                // there.
                transaction.add(ResourceIdUtil.getViewId(this,"content_layout"), giftBagFragment);
            } else {
                transaction.show(giftBagFragment);
            }
            // 0xFFFF8437 marks the selected tab's label and 0xFFA6A6A6 the others; the four
            // branches differ only in which tab gets which color.
            giftBagTextView.setTextColor(0xFFFF8437);//设置文字颜色
            accountTextView.setTextColor(0xFFA6A6A6);
            blockTextView.setTextColor(0xFFA6A6A6);
            customerFeedTextView.setTextColor(0xFFA6A6A6);

            // Each tab switch is reported to EventTracker with a label for that tab.
            EventTracker.trackEvent(this,"主菜单栏_礼包");//数据统计

        } else if(ResourceIdUtil.getViewId(this,"account_layout_view") == v.getId()) {
            currentTab = "4";
            //如果点击的是个人中心，则替换一下按钮的图片
            accountImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_account_selected"));
            giftBagImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_gift_bag"));
            blockImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_block"));
            customerFeedImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_customer_feed"));
            //隐藏其他fragment
            hideFragment(giftBagFragment, transaction);
            hideFragment(customerFeedFragment, transaction);
            hideFragment(bbsFragment, transaction);
            //如果是未被初始化,则实例化accountFragment
            if (accountFragment == null) {
                // The account tab opened from the bar uses type "0"; the phone-binding starts in
                // initViews use "1" and "2".
                accountFragment = new AccountFragment("0");
                //将accountFragment 加入到中部的布局中显示内容
                transaction.add(ResourceIdUtil.getViewId(this,"content_layout"), accountFragment);
            } else {
                transaction.show(accountFragment);
            }
            giftBagTextView.setTextColor(0xFFA6A6A6);//设置文字颜色
            accountTextView.setTextColor(0xFFFF8437);
            blockTextView.setTextColor(0xFFA6A6A6);
            customerFeedTextView.setTextColor(0xFFA6A6A6);

            EventTracker.trackEvent(this,"主菜单栏_账号");//数据统计
        } else if (ResourceIdUtil.getViewId(this,"block_layout_view") == v.getId()) {
            currentTab = "1";
            blockImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_block_selected"));
            accountImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_account"));
            customerFeedImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_customer_feed"));
            giftBagImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_gift_bag"));
            hideFragment(giftBagFragment, transaction);
            hideFragment(customerFeedFragment, transaction);
            hideFragment(accountFragment, transaction);

            if (bbsFragment == null) {
                bbsFragment = new BbsFragment();
                transaction.add(ResourceIdUtil.getViewId(this,"content_layout"), bbsFragment);
            } else {
                transaction.show(bbsFragment);
            }
            giftBagTextView.setTextColor(0xFFA6A6A6);
            accountTextView.setTextColor(0xFFA6A6A6);
            blockTextView.setTextColor(0xFFFF8437);
            customerFeedTextView.setTextColor(0xFFA6A6A6);

            EventTracker.trackEvent(this,"主菜单栏_社区");//数据统计
        } else if (ResourceIdUtil.getViewId(this,"customer_feed_layout_view") == v.getId()) {
            currentTab = "3";
            customerFeedImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_customer_feed_selected"));
            blockImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_block"));
            accountImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_account"));
            giftBagImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_gift_bag"));
            hideFragment(giftBagFragment, transaction);
            hideFragment(accountFragment, transaction);
            hideFragment(bbsFragment, transaction);
            if (customerFeedFragment == null) {
                customerFeedFragment = new FeedbackFragment();
                transaction.add(ResourceIdUtil.getViewId(this,"content_layout"), customerFeedFragment);
            } else {
                transaction.show(customerFeedFragment);
            }
            giftBagTextView.setTextColor(0xFFA6A6A6);
            accountTextView.setTextColor(0xFFA6A6A6);
            blockTextView.setTextColor(0xFFA6A6A6);
            customerFeedTextView.setTextColor(0xFFFF8437);

            EventTracker.trackEvent(this,"主菜单栏_客服反馈");//数据统计
        }
        //提交所有的更改
        transaction.commit();

    }

    /**
     * 点击回退键逻辑
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back-key release is consumed and passed to the visible tab's fragment. Other keys, or
        // a code outside "1" to "4", fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            //论坛
            if (currentTab.equals("1")) {
                // The fragment for the current tab is non-null here, because every path that sets
                // currentTab also creates that tab's fragment.
                bbsFragment.onBackPressed();
                return true;
            //礼包
            } else if(currentTab.equals("2")){
                giftBagFragment.onBackPressed();
                return true;
            //客服反馈
            }else if(currentTab.equals("3")){
                customerFeedFragment.onBackPressed();
                return true;
            //帐号中心
            }else if(currentTab.equals("4")){
                accountFragment.onBackPressed();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * 初始化控件
     */
    private void initViews() {
        //初始化布局元素 给各个布局设置监听器
        giftBagLayout = (RelativeLayout) findViewById(ResourceIdUtil.getViewId(this,"gift_bag_layout_view"));
        // All four tab layouts share this activity's onClick, which tells them apart by view id.
        giftBagLayout.setOnClickListener(this);
        accountLayout = (RelativeLayout) findViewById(ResourceIdUtil.getViewId(this,"account_layout_view"));
        accountLayout.setOnClickListener(this);
        blockLayout = (RelativeLayout) findViewById(ResourceIdUtil.getViewId(this,"block_layout_view"));
        blockLayout.setOnClickListener(this);
        customerFeedLayout = (RelativeLayout) findViewById(ResourceIdUtil.getViewId(this, "customer_feed_layout_view"));
        customerFeedLayout.setOnClickListener(this);

        //初始化按钮的图片资源
        giftBagImageView = (TextView) findViewById(ResourceIdUtil.getViewId(this,"gift_bag_image_view"));
        accountImageView = (TextView) findViewById(ResourceIdUtil.getViewId(this,"account_image_view"));
        blockImageView = (TextView) findViewById(ResourceIdUtil.getViewId(this,"block_image_view"));
        customerFeedImageView = (TextView) findViewById(ResourceIdUtil.getViewId(this,"customer_feed_image_view"));

        //初始化按钮的文字信息
        giftBagTextView = (TextView) findViewById(ResourceIdUtil.getViewId(this,"gift_bag_image_tv"));
        accountTextView = (TextView) findViewById(ResourceIdUtil.getViewId(this,"account_image_tv"));
        blockTextView = (TextView) findViewById(ResourceIdUtil.getViewId(this,"block_image_tv"));
        customerFeedTextView = (TextView) findViewById(ResourceIdUtil.getViewId(this,"customer_feed_image_tv"));

        // All four fragments start empty; onClick treats null as not created yet and hideFragment
        // skips it.
        giftBagFragment = null;
        accountFragment = null;
        bbsFragment = null;
        customerFeedFragment = null;


        // Start cases: "1" community, "2" gift bag, "3" feedback, while "changeBoundPhone" and
        // "boundPhone" open the account tab with types "1" and "2". Each case uses replace, which
        // removes any fragment already in the container, and then marks its own tab as selected.
        if (startFragmentNo.equals("1")) {
            currentTab = "1";
            //实例化bbsFragment
            bbsFragment = new BbsFragment();
            // fragmentManager is assigned inside each start branch, and onClick reuses it for
            // every later tab switch.
            fragmentManager = getFragmentManager();

             /*
             * Fragment的切换是放在事务处理中的
             * 下面依次是 开始事务处理，替换fragment，事务提交
             */
            //开始事务
            fragmentTransaction = fragmentManager.beginTransaction();
            //将布局容器与fragment绑定
            fragmentTransaction.replace(ResourceIdUtil.getViewId(this,"content_layout"),bbsFragment);
            //提交事务
            fragmentTransaction.commit();


            //设置一开始的点击的图片
            blockImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_block_selected"));
            //设置文字颜色
            giftBagTextView.setTextColor(0xFFA6A6A6);
            accountTextView.setTextColor(0xFFA6A6A6);
            blockTextView.setTextColor(0xFFFF8437);
            customerFeedTextView.setTextColor(0xFFA6A6A6);

        } else if(startFragmentNo.equals("2")){
            currentTab = "2";
            //实例化礼包列表
            giftBagFragment = new GameListFragment();
            fragmentManager = getFragmentManager();

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ResourceIdUtil.getViewId(this,"content_layout"),giftBagFragment);
            fragmentTransaction.commit();

            //设置一开始的点击的图片
            giftBagImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_gift_bag_selected"));

            //设置文字颜色
            giftBagTextView.setTextColor(0xFFFF8437);
            accountTextView.setTextColor(0xFFA6A6A6);
            blockTextView.setTextColor(0xFFA6A6A6);
            customerFeedTextView.setTextColor(0xFFA6A6A6);

        } else if (startFragmentNo.equals("3")) {
            currentTab = "3";
            customerFeedFragment = new FeedbackFragment();
            fragmentManager = getFragmentManager();

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ResourceIdUtil.getViewId(this, "content_layout"), customerFeedFragment);
            fragmentTransaction.commit();

            customerFeedImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_customer_feed_selected"));
            giftBagTextView.setTextColor(0xFFA6A6A6);
            accountTextView.setTextColor(0xFFA6A6A6);
            blockTextView.setTextColor(0xFFA6A6A6);
            customerFeedTextView.setTextColor(0xFFFF8437);

        } else if (startFragmentNo.equals("changeBoundPhone")) {//更改绑定手机号码

            // Both phone-binding starts record tab "4", so back presses go to this
            // AccountFragment.
            currentTab = "4";
            //实例化
            accountFragment = new AccountFragment("1");
            //得到fragmentmanager
            fragmentManager = getFragmentManager();

            //先开启一个Fragment事务
            fragmentTransaction = fragmentManager.beginTransaction();
            //替换布局
            fragmentTransaction.replace(ResourceIdUtil.getViewId(this,"content_layout"), accountFragment);
            //事务提交
            fragmentTransaction.commit();
            //初始化按钮状态
            accountImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_account_selected"));
            giftBagTextView.setTextColor(0xFFA6A6A6);
            accountTextView.setTextColor(0xFFFF8437);
            blockTextView.setTextColor(0xFFA6A6A6);
            customerFeedTextView.setTextColor(0xFFA6A6A6);

            //隐藏fragment
            hideFragment(giftBagFragment, fragmentTransaction);
            hideFragment(customerFeedFragment, fragmentTransaction);
            hideFragment(bbsFragment, fragmentTransaction);
            hideFragment(accountFragment, fragmentTransaction);
            //如果是未被初始化,则实例化accountFragment
            if (accountFragment == null) {
                accountFragment = new AccountFragment("0");
                //将accountFragment 加入到中部的布局中显示内容
                fragmentTransaction.add(ResourceIdUtil.getViewId(this,"content_layout"), accountFragment);
            } else {
                fragmentTransaction.show(accountFragment);
            }
        } else if(startFragmentNo.equals("boundPhone")){//绑定手机号码

            currentTab = "4";
            // Only this start case hides the phone layout.
            phoneLayout.setVisibility(View.GONE);

            //实例化
            accountFragment = new AccountFragment("2");
            //得到fragmentmanager
            fragmentManager = getFragmentManager();

            //先开启一个Fragment事务
            fragmentTransaction = fragmentManager.beginTransaction();
            //替换布局
            fragmentTransaction.replace(ResourceIdUtil.getViewId(this, "content_layout"), accountFragment);
            //事务提交
            fragmentTransaction.commit();
            //初始化按钮状态
            accountImageView.setBackgroundResource(ResourceIdUtil.getDrawableId(this,"min77_comui_tab_account_selected"));
            giftBagTextView.setTextColor(0xFFA6A6A6);
            accountTextView.setTextColor(0xFFFF8437);
            blockTextView.setTextColor(0xFFA6A6A6);
            customerFeedTextView.setTextColor(0xFFA6A6A6);

            //隐藏其他fragment
            hideFragment(giftBagFragment, fragmentTransaction);
            hideFragment(customerFeedFragment, fragmentTransaction);
            hideFragment(bbsFragment, fragmentTransaction);
            //如果是未被初始化,则实例化accountFragment
            if (accountFragment == null) {
                accountFragment = new AccountFragment("0");
                //将accountFragment 加入到中部的布局中显示内容
                fragmentTransaction.add(ResourceIdUtil.getViewId(this,"content_layout"), accountFragment);
            } else {
                fragmentTransaction.show(accountFragment);
            }
        }
    }
    /**
     * 隐藏Fragment
     * @param fragment
     * 				需要隐藏的Fragment
     */
    private static void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        // Tabs not created yet are null and are skipped, so callers can pass every other tab
        // without checking.
        if (fragment != null) {
            //隐藏
            transaction.hide(fragment);

        }
    }
}
