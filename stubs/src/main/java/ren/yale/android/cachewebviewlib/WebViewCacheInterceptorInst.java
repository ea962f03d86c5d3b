// Stand-in for CacheWebView (ren.yale.android:cachewebviewlib, not served by any registry):
// the process-wide entry point the WebView client calls; the cache itself is WebViewCacheInterceptor.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private volatile WebViewCacheInterceptor interceptor;
    private volatile String userAgent;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) interceptor = new WebViewCacheInterceptor(builder);
    }

    /** Null when not initialised or not a cacheable static resource: the WebView then loads it itself. */
    public WebResourceResponse interceptRequest(String url) {
        WebViewCacheInterceptor cache = interceptor;
        return cache == null ? null : cache.intercept(url, userAgent);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null || request.isForMainFrame()
                || !"GET".equalsIgnoreCase(request.getMethod())) return null;
        return interceptRequest(request.getUrl().toString());
    }

    /** Records the page's user agent, used when fetching its resources. */
    public void loadUrl(String url, String userAgent) {
        if (url != null && url.startsWith("http")) this.userAgent = userAgent;
    }
}
