/*
 * Carries only RequestData's base parameters; the subclass adds nothing but its endpoint.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * 设备激活上报
 */
public class ActivateRequest extends RequestData {
  public ActivateRequest(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=sys&ac=activate";
  }
}
