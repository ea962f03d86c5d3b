/*
 * Shows the community web page in a WebView, with the same view handling as the account page:
 * back-to-game and retry controls, a link handler that keeps only same-host pages inside the
 * WebView, an error flag and a progress bar. BbsJsBridge is registered as "bridge" and lets the
 * page close the screen, get a signing hash, send statistics and ask for a back step. Back presses
 * go through handleBack. After a load error, or when the page asks for it, the screen closes only
 * on a second press within two seconds; otherwise the WebView steps back.
 */
package com.dorvolin.sdk.app.home_page;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.util.DigestUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.H5UrlBuilder;
import com.dorvolin.sdk.util.KeyUtil;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;

/**
 * 社区
 */
public class BbsFragment extends Fragment {
    //根布局
    private View rootView;
    //webView控件加载页面
    private WebView webView;
    //进度条
    private ProgressBar progressBar;
    //加载失败布局
    private LinearLayout errorLayout;
    //重新加载布局
    private LinearLayout retryLayout;
    //返回游戏
    private TextView backToGameView;
    //上次按返回键的时间
    private long lastBackTime = 0;
    //判断网页加载是否成功标记
    private boolean errorState = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建根布局
        rootView = inflater.inflate(ResourceIdUtil.getLayoutId(getActivity(), "min77_app_fragment_bbs_layout"),container,false);
        //webView控件
        webView = (WebView) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(),"webView"));
        //进度条布局
        progressBar = (ProgressBar) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(),"progressBar1"));
        //加载出错布局
        errorLayout = (LinearLayout) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(),"false_ll"));
        //返回游戏按钮
        backToGameView = (TextView) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(), "back_to_game_tv"));
        // 为返回游戏按钮添加点击事件
        backToGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点亮
                backToGameView.setPressed(true);
                getActivity().finish();
            }
        });
        //重新加载
        retryLayout = (LinearLayout) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(),"falseimage"));
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置状态
                errorState = false;
                // errorState is reset first so a back press during the reload steps back instead
                // of asking for a double press; a failed reload sets the flag again through
                // onReceivedError.
                webView.reload();
                errorLayout.setVisibility(View.GONE);
            }
        });
        initWebView();
        return rootView;
    }
    /**
     * 初始化控件
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);

        // pageUrl is final so the link handler can compare each clicked link's host with the host
        // of this page.
        final String pageUrl = H5UrlBuilder.getInstance().getBbsUrl(getActivity());
        webView.loadUrl(pageUrl);
        //添加js后台对象
        webView.addJavascriptInterface(new BbsJsBridge(), "bridge");

        // All links return true and are handled here: tel: links go to the dialer, links to a
        // different host (or with no host while the page has one) leave for an external app, and
        // same-host links are loaded into this WebView.
        webView.setWebViewClient(new WebViewClient() {
            //在页面上的所有的链接跳转都在此方法中回调
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log("H5url----------> url : "+url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.DIAL" , Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
                    //外站链接交给系统浏览器打开,不在带js后台对象的webView中加载
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else{
                    view.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //开始加载,出错时由onReceivedError改回
                errorState = false;
            }
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Together with onPageStarted, this keeps errorState true only before the first
                // page starts or after a failed load, and shows the retry layout.
                errorState = true;
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100; for example, at 65 it stays visible and shows 65.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }else{
                    //进度条显示加载进度
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

    }

    /**
     * The page calls these methods as bridge.<name>, and WebView runs them on a background thread.
     */
    public class BbsJsBridge {
        /**
         * 返回游戏
         */
        @JavascriptInterface
        public void backToGame(){
            getActivity().finish();
        }

        /**
         * 通过网页传入的参数得到MD5加密后的key
         * @param query 网页传入的参数
         * @return MD5加密的key
         */
        @JavascriptInterface
        public String getKey(String query){
            // "{}" hashes the fixed key alone; any other query is sorted by
            // KeyUtil.buildSortedQuery and appended to the key before the MD5 is taken.
            if (query.equals("{}")) {
                return DigestUtil.md5("YOUR_SIGN_KEY");
            } else {
                return DigestUtil.md5("YOUR_SIGN_KEY" + KeyUtil.buildSortedQuery(query));
            }
        }

        @JavascriptInterface
        public void statistics(String params) {
            EventTracker.trackEvent(getActivity(),params);
        }

        @JavascriptInterface
        public void doBack() {
            //js在后台线程回调,回到主线程处理
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    exitOnDoubleBack();
                }
            });
        }
    }
    public void onBackPressed(){
        // errorState true means no page has started yet or the last load failed, so there is
        // nothing to navigate and the double-press exit is used.
        handleBack(errorState);
    }


    public void showToast(String msg){
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }

    public void closeActivity(){
        getActivity().finish();
    }

    public void goBack() {
        // Steps back through page history while there is some; with none left, it calls the page's
        // doBack with '4', and the page may answer through bridge.doBack.
        if (webView.canGoBack()){
            webView.goBack();
        } else {
            webView.loadUrl("javascript:doBack('4')");
        }
    }

    public void handleBack(boolean errState) {
        if (errState) {
            exitOnDoubleBack();
        } else {
            goBack();
        }
    }

    /**
     * 两秒内再次按返回才关闭界面
     */
    public void exitOnDoubleBack() {
        // lastBackTime starts at 0, so the first press shows the hint. After a hint at time t, a
        // press at t+1500 ms closes the screen, while a press at t+2500 ms shows the hint again
        // and starts a new window from t+2500.
        long currentPressedTime = System.currentTimeMillis();
        if (currentPressedTime - lastBackTime > 2000L) {
            showToast("再按一次返回");
            lastBackTime = currentPressedTime;
        } else {
            closeActivity();
        }
    }
}
