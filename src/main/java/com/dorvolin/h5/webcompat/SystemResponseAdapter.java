/*
 * Adapter that presents a platform android.webkit.WebResourceResponse as the X5
 * WebResourceResponse type by forwarding each getter to the wrapped object. Instances come only
 * from wrap, which maps a null response to null so callers can pass a missing result straight
 * through.
 */
package com.dorvolin.h5.webcompat;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public	class SystemResponseAdapter extends WebResourceResponse {

    /**
     * Never null, because the constructor is private and wrap returns before constructing when
     * given null.
     */
    private android.webkit.WebResourceResponse delegate;

    private SystemResponseAdapter(android.webkit.WebResourceResponse delegate) {
        this.delegate = delegate;
    }

    public  static SystemResponseAdapter wrap(android.webkit.WebResourceResponse delegate) {
        if (delegate == null) {
            return null;
        }
        return new SystemResponseAdapter(delegate);
    }

    @Override
    public String getMimeType() {
        return delegate.getMimeType();
    }

    @Override
    public InputStream getData() {
        return delegate.getData();
    }

    /**
     * Status code, headers and reason phrase exist on the platform response only from Lollipop,
     * hence the API annotations on these three getters.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getStatusCode() {
        return  delegate.getStatusCode();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Map<String, String> getResponseHeaders() {
        return delegate.getResponseHeaders();
    }

    @Override
    public String getEncoding() {
        return  delegate.getEncoding();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String getReasonPhrase() {
        return delegate.getReasonPhrase();
    }

}
