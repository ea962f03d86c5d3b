/*
 * Hosts an H5 game in an X5 WebView, with the JS bridge exposed as window.Android, plus the SDK
 * float ball, logout handling and a phone-binding prompt. initViews must run before initData,
 * because initData writes to show_et and setupWebView uses mWebView and load_iv. setupWebView
 * loads the gameUrl intent extra, registers the bridge and routes each resource request through
 * the cache interceptor, with adapters converting between X5 and interceptor types. The bridge's
 * javascript: replies come back through loadPage. onDestroy destroys the WebView and cancels the
 * bridge's pending delayed reports.
 */
package com.dorvolin.h5.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.h5.X5WebView;
import com.dorvolin.h5.webcompat.X5RequestAdapter;
import com.dorvolin.h5.webcompat.SystemResponseAdapter;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.callback.ProgressCallback;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.WebViewUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebActivity extends BaseActivity {


    /**
     * A panel that show_shut hides; show_et inside it displays the game URL.
     */
    private LinearLayout show;
    private EditText show_et;
    private Button show_shut;
    /**
     * Button that runs startPay with fixed order values.
     */
    private Button bts;
    /**
     * Seconds left before the bind dialog closes itself, ticked down by countdownRunnable.
     */
    Runnable countdownRunnable;
    int countdown = 5;
    /**
     * Image covering the screen until onPageFinished hides it.
     */
    private ImageView load_iv;

    private X5WebView mWebView;
    private String gameUrl;
    private long startTime = 0;
    /**
     * Registered under the name Android; kept so onDestroy can clear its handler.
     */
    private JsBridge scriptBridge;

    @Override
    public int getLayoutId() {
        return ResourceIdUtil.getLayoutId(this, "activity_web");
    }

    @Override
    public void initViews() {
        // The view id is resolved by name at runtime; the cast requires the layout to declare an
        // X5WebView there.
        mWebView = (X5WebView) findViewById(ResourceIdUtil.getViewId(this, "x5_webview"));

        WebViewUtil.setup(this, mWebView);
        show = (LinearLayout) findViewById(ResourceIdUtil.getViewId(this, "show"));
        show_et = (EditText) findViewById(ResourceIdUtil.getViewId(this, "show_et"));
        show_shut = (Button) findViewById(ResourceIdUtil.getViewId(this, "show_shut"));
        bts = (Button) findViewById(ResourceIdUtil.getViewId(this, "bts"));
        load_iv = (ImageView) findViewById(ResourceIdUtil.getViewId(this, "load_iv"));
        show_shut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show.setVisibility(View.GONE);
            }
        });
        bts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                startPay();
            }
        });
        // The loading image is shown before any page starts to load.
        showLoading();

        // 初始化悬浮球
        SYSSWLSDK.getInstance().initFloatView(this);

        // 设置登出监听回调
        SYSSWLSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                // A successful logout returns to MainActivity and finishes this screen, which runs
                // the onDestroy cleanup.
                Intent intent = new Intent(WebActivity.this, MainActivity.class);
                WebActivity.this.startActivity(intent);
                WebActivity.this.finish();
            }

            @Override
            public void onError(com.dorvolin.sdk.entity.Error e) {
            }
        });
// The prompt appears only if the SDK calls onStart.
showBindDialog();
    }

    @Override
    public void initData() {
        // Set by whoever starts this activity; shown in show_et and loaded as given.
        gameUrl = getIntent().getStringExtra("gameUrl");
        show_et.setText(gameUrl);
        setupWebView();
    }

    public void setupWebView() {
        // Window flags are applied before the first load.
        setWindowFlags();
        loadPage(gameUrl);
        // Bridge replies are loaded like any page URL, and a javascript: URL runs its script in
        // the current page.
        scriptBridge = new JsBridge(this, new JsBridge.ScriptCallback() {
            @Override
            public void evaluate(String script) {
                loadPage(script);
            }
        });
        mWebView.addJavascriptInterface(scriptBridge, "Android");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs for every finished load, so the image stays hidden after the first page.
                hideLoading();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // String-URL callback: the interceptor's response is wrapped into X5's
                // WebResourceResponse type.
                return SystemResponseAdapter.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Request-object callback: X5RequestAdapter converts X5's request into the
                // interceptor's type, and the result is wrapped back the same way.
                return SystemResponseAdapter.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(X5RequestAdapter.wrap(webResourceRequest)));
            }
        });
    }

    private void loadPage(String url) {
        // Also passes the URL and the WebView's user agent to the cache interceptor; this includes
        // the bridge's javascript: URLs.
        mWebView.loadUrl(url);
        WebViewCacheInterceptorInst.getInstance().loadUrl(url, mWebView.getSettings().getUserAgentString());
    }

    private void showLoading() {
        load_iv.setVisibility(View.VISIBLE);
        load_iv.setBackgroundResource(ResourceIdUtil.getDrawableId(this, "game_bg2"));
    }

    private void hideLoading() {
        load_iv.setVisibility(View.GONE);
    }

    private void startPay() {

        // The trade number is the current epoch time in whole seconds: 1700000000123 ms becomes
        // "1700000000".
        long time = new Date().getTime();
        String orderTime = String.valueOf(time / 1000);
        String userId = "12345";
        String roleId = "1232";
        String roleName = "愤怒的小鸡";
        String tradeSn = orderTime;
        String money = "0.01";
        String extInfo = "";

        String moneyType = "CNY";
        String goodsId = "1";
        String goodsName = "10 金币";
        String goodsDesc = "充值获得10 金币";
        String server = "s1";
        String roleLevel = "30";

        // Pays straight through the SDK with no server sign check; the outcome callbacks do
        // nothing.
        SYSSWLSDK.getInstance().pay(this, userId, roleId, roleName, tradeSn, money, extInfo, moneyType, goodsId, goodsName, goodsDesc, server, roleLevel, new PayCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(com.dorvolin.sdk.entity.Error e) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void setWindowFlags() {
        try {
            // Build.VERSION.SDK is the API level as a string; any parse or window error is
            // swallowed, and then the flag is simply not set.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        // 取消未到时间的延迟上报
        scriptBridge.handler.removeCallbacksAndMessages(null);
        // The handler cleared above is shared by every clone taken in createRole, so their delayed
        // role-online reports are cancelled too.
        scriptBridge = null;
        super.onDestroy();
    }

    private void showBindDialog() {
        // Only onStart builds the dialog; onFail is ignored.
        SYSSWLSDK.getInstance().isBound(this, new ProgressCallback() {
                    @Override
                    public void onStart() {
                        // 自定义dialog
                        LayoutInflater inflater = getLayoutInflater();
                        // Inflated without a parent; setView below gives it its container.
                        final View f_view = inflater.inflate(ResourceIdUtil.getLayoutId(WebActivity.this, "min77_perfect_dialog"), null);
                        // 这里我使用的是Alertdialog

                        AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this, ResourceIdUtil.getStyleId(WebActivity.this, "Dialog"));

                        builder.setView(f_view);
                        // show() creates and displays the dialog, and this instance is the one the
                        // countdown and back button dismiss.
                        final AlertDialog dialog = builder.show();
                        // 点击其他区域不消失
                        dialog.setCanceledOnTouchOutside(false);
                        // 此处是设置dialog的大小
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.TOP);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        // Top gravity with y = 10 places the full-width dialog 10 pixels below the
                        // top edge.
                        lp.y = 10;
                        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                        TextView ib_dialog_yes = (TextView) f_view.findViewById(ResourceIdUtil.getViewId(WebActivity.this, "ib_dialog_yes"));
                        ib_dialog_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //绑定手机号码
                                SYSSWLSDK.getInstance().boundPhone(WebActivity.this, new ResultCallback() {

                                    @Override
                                    public void onError(String error) {
                                        //失败回调
                                    }

                                    @Override
                                    public void onComplete() {
                                        //完成回调
                                    }
                                });

                            }
                        });
                        // 每秒倒计时一次，倒计时结束后自动关闭弹框
                        Handler handler = new Handler();
                        // Trace from countdown = 5: the ticks at 0, 1, 2, 3 and 4 s lower it to 0,
                        // and the tick at 5 s dismisses the dialog, so it closes about five
                        // seconds after showing.
                        countdownRunnable = new Runnable() {

                            public void run() {
                                // Reposting comes first, so the removeCallbacks call at zero
                                // cancels exactly this pending tick and stops the loop.
                                handler.postDelayed(this, 1000);
                                if (countdown == 0) {
                                    try {
                                        handler.removeCallbacks(countdownRunnable);
                                        // Any exception from stopping or dismissing is swallowed,
                                        // so a tick never throws out of run.
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }

                                }
                                countdown--;
                            }
                        };
                        // A delay of 0 queues the first tick on this handler's looper right away.
                        handler.postDelayed(countdownRunnable, 0);
                        Button ib_dialog_back = (Button) f_view.findViewById(ResourceIdUtil.getViewId(WebActivity.this, "ib_dialog_back"));
                        ib_dialog_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing early leaves the countdown running; its later dismiss
                                // acts on a dialog that is already closed.
                                dialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onFail(String message) {

                    }
                }

        );

    }
}
