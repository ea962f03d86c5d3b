/*
 * Fetches system info from the sys endpoint with only the base parameters, since getParams is not
 * overridden here.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

public class SysInfoRequest extends RequestData {
    public Context context;

    public SysInfoRequest(Context context) {
      super(context);
      this.context = context;
    }
    @Override public String getUrl() {
        return "https://api.gamesdk.example/?ct=sys&ac=getInfo";
    }

}
