/*
 * Mirrors WebView page events, namely load progress, errors, URL loads, page start and page
 * finish, so a caller can observe a WebView through a single interface.
 */
package com.dorvolin.sdk.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallback {
    void onProgressChanged(WebView view, int newProgress);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onLoadUrl(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);
}
