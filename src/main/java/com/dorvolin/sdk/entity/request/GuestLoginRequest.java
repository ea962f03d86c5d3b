/*
 * Guest login request that sends the base device and app parameters plus is_root, taken from the
 * device root check.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class GuestLoginRequest extends RequestData {

  public GuestLoginRequest(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ac=guestLogin";
  }

  @Override public Map<String, String> getParams() {
    Map<String,String> params = super.getParams();
    params.put("is_root",getIsRoot());
    return params;
  }
}
