/*
 * Token verification request that passes its arguments to its parent, then sends the given token
 * under the key code.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class VerifyTokenRequest extends TokenVerifyBaseRequest {
  private String token;
  private String code;
  private String appId;
   private String time;

  public VerifyTokenRequest(Context context,String token,String appId, String time) {
    super(context,token,appId,time);
    this.code = token;
    this.appId = appId;
    this.time = time;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=tokenVerity";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    // These puts run after super.getParams, so the caller's app_id and time replace any earlier
    // values, and code carries the token passed to the constructor.
    params.put("code", code);
    params.put("app_id", appId);
    params.put("time", time);
    return params;
  }

}
