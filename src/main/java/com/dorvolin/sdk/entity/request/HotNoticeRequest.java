/*
 * Fetches the SDK hot-notice list, sending the base parameters plus token, type fixed to sdk, and
 * device_id.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import com.dorvolin.sdk.config.SDKConstants;

import java.util.Map;

public class HotNoticeRequest extends RequestData {

    public HotNoticeRequest(Context context) {
        super(context);
    }

    @Override protected String getToken() {
        return SDKConstants.TOKEN;
    }

    @Override public String getUrl() {
        return "https://api.gamesdk.example/?ct=notice&ac=getHotNewGameNoticeList";
    }

    @Override public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Put unconditionally, so the token key is sent even when the token is empty; the base map
        // leaves the key out in that case.
        params.put("token", getToken());
        params.put("type","sdk");
        params.put("device_id",getDeviceId());
        return params;
    }
}
