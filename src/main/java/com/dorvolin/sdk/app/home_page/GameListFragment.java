/*
 * Hosts a web page inside a fragment. onCreateView inflates the layout named by getLayoutName and
 * wires the back-to-game and retry views, then initWebView loads getPageUrl with JavaScript on and
 * a "bridge" object the page can call. Subclasses change only those two hooks. The errorState flag
 * is shared by the WebViewClient callbacks, the retry click and onBackPressed, which hands it to
 * the TokenExitHandler presenter; that presenter calls back into showHint, exitApp or goBack.
 * Links to other hosts go to an outside app, and tel: links open the dialer.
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

import com.dorvolin.sdk.app.listener.ExitListener;
import com.dorvolin.sdk.presenter.TokenExitHandler;
import com.dorvolin.sdk.util.DigestUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.H5UrlBuilder;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;

/**
 * 礼包列表
 */
public class GameListFragment extends Fragment implements ExitListener {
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
    //判断网页加载是否成功标记
    private boolean errorState = true;

    private TokenExitHandler presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the presenter exists before the web view and its
        // bridge are set up; this fragment is passed in as the ExitListener it calls back.
        presenter = new TokenExitHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建根布局
        rootView = inflater.inflate(ResourceIdUtil.getLayoutId(getActivity(), getLayoutName()), container, false);
        // View ids are looked up by name through ResourceIdUtil, so these names must exist in
        // whatever layout getLayoutName returns, for this class and for subclasses.
        webView = (WebView) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(), "webView"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(), "progressBar1"));
        errorLayout = (LinearLayout) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(), "false_ll"));
        backToGameView = (TextView) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(), "back_to_game_tv"));
        // 为返回游戏按钮添加点击事件
        backToGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToGameView.setPressed(true);
                // Finishing the host activity closes the whole page, the same as the bridge's
                // backToGame.
                getActivity().finish();
            }
        });
        //重新加载
        retryLayout = (LinearLayout) rootView.findViewById(ResourceIdUtil.getViewId(getActivity(), "falseimage"));
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before reloading. If the reload fails too, onReceivedError
                // sets it again and shows the error layout again.
                errorState = false;
                webView.reload();
                errorLayout.setVisibility(View.GONE);
            }
        });
        // initWebView uses the views found above, so it must run after them.
        initWebView();
        return rootView;
    }

    /**
     * Subclasses override this and getPageUrl to show a different page in the same screen;
     * FeedbackFragment does so.
     */
    protected String getLayoutName() {
        return "min77_app_fragment_gift_bag_layout";
    }

    protected String getPageUrl() {
        return H5UrlBuilder.getInstance().getGiftUrl(getActivity());
    }

    /**
     * 初始化控件
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);

        // Kept final because the WebViewClient below compares the host of every link the page
        // opens against this starting URL's host.
        final String pageUrl = getPageUrl();
        webView.loadUrl(pageUrl);
        //添加js后台对象
        webView.addJavascriptInterface(new GiftJsBridge(), "bridge");

        webView.setWebViewClient(new WebViewClient() {
            // Returns true on every branch, so the WebView never follows a link by itself. tel:
            // goes to the dialer, a host different from pageUrl's goes out through ACTION_VIEW,
            // and a same-host link is loaded here by hand. For example, with pageUrl on host
            // a.com, a link to b.com leaves the app and a.com/x stays in the view.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log("H5url----------> url : " + url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
                    //外站链接交给系统浏览器打开，不在带js后台对象的webView中加载
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //开始加载，出错时由onReceivedError改回
                errorState = false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // This is the flag onBackPressed passes to the presenter. The error layout shown
                // here is hidden again only by the retry click.
                errorState = true;
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100. Any lower value shows it again, so each
                // new load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    public class GiftJsBridge {
        /**
         * 返回游戏
         */
        @JavascriptInterface
        public void backToGame() {
            // Closes the host activity, the same as the back-to-game view.
            getActivity().finish();
        }

        /**
         * 通过网页传入的参数得到MD5加密后的key（追加token）
         */
        @JavascriptInterface
        public String getKey(String query) {
            // An empty JSON object from the page gets the MD5 of the fixed key alone. Any other
            // query gets the MD5 of the key followed by what presenter.buildTokenQuery returns for
            // that query.
            if (query.equals("{}")) {
                return DigestUtil.md5("YOUR_SIGN_KEY");
            } else {
                return DigestUtil.md5("YOUR_SIGN_KEY" + presenter.buildTokenQuery(query));
            }
        }

        @JavascriptInterface
        public void statistics(String params) {
            // The page's params string goes to the event tracker unchanged.
            EventTracker.trackEvent(getActivity(), params);
        }

        @JavascriptInterface
        public void doBack() {
            //js在后台线程回调，回到主线程处理
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.onBack();
                }
            });
        }
    }

    /**
     * 回退键
     */
    public void onBackPressed() {
        // errorState starts true, so a back press before the first onPageStarted reports the page
        // as failed to the presenter.
        presenter.onBackPressed(errorState);
    }

    @Override
    public void showHint(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void exitApp() {
        getActivity().finish();
    }

    @Override
    public void goBack() {
        // Walks back through the WebView history first. Once there is none, it calls the page's
        // own doBack JavaScript function with '4' and leaves the next step to the page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("javascript:doBack('4')");
        }
    }
}
