/*
 * Requests the online kefu URL from the sys endpoint using only the base parameters, with no extra
 * fields.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class KefuUrlRequest extends RequestData {

  public KefuUrlRequest(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=sys&ac=getOnlineKefuUrl";
  }

  @Override public Map<String, String> getParams() {
    return super.getParams();
  }
}
