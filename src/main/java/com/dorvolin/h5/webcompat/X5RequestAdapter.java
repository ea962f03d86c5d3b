/*
 * Wraps an X5 WebResourceRequest as the platform android.webkit.WebResourceRequest interface, the
 * opposite direction to SystemResponseAdapter. URL, frame, redirect, gesture, method and headers
 * are all read from the wrapped request. That platform interface exists from Lollipop, hence the
 * target API.
 */
package com.dorvolin.h5.webcompat;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public	class X5RequestAdapter implements WebResourceRequest {
    private com.tencent.smtt.export.external.interfaces.WebResourceRequest delegate;
    private X5RequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest delegate) {
        this.delegate = delegate;
    }

    /**
     * Unlike SystemResponseAdapter.wrap, there is no null check: a null request still yields an
     * adapter, and its getters then throw NullPointerException.
     */
    public static X5RequestAdapter wrap(
            com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return new X5RequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return delegate.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return delegate.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return delegate.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return delegate.hasGesture();
    }

    @Override
    public String getMethod() {
        return delegate.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return delegate.getRequestHeaders();
    }
}
