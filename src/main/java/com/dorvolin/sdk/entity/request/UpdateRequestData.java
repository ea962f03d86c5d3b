/*
 * Endpoint-only request: the version check sends just RequestData's base parameters.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * 查询最新版本
 */
public class UpdateRequestData extends RequestData {
  public UpdateRequestData(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=sys&ac=update";
  }
}
