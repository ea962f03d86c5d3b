/*
 * Fetches validation regexps from the sys endpoint, adding a fixed language value of Java to the
 * base parameters; app_id and device_id repeat the base values.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class RegexpRequest extends RequestData {

  public RegexpRequest(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=sys&ac=getRegexp";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("app_id", getAppId());
    params.put("device_id", getDeviceId());
    params.put("language", "Java");
    return params;
  }
}
