package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * 查询悬浮窗红点（是否有新消息）
 */
public class ConfigRequest extends RequestData {
  public ConfigRequest(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=notice&ac=checkUserGameNotice";
  }
}
