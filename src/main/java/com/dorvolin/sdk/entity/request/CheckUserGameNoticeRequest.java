/*
 * Builds a request that adds nothing to the RequestData base parameters and targets the
 * checkUserGameNotice API action.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * 查询悬浮窗红点（是否有新消息）
 */
public class CheckUserGameNoticeRequest extends RequestData {
  public CheckUserGameNoticeRequest(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=notice&ac=checkUserGameNotice";
  }
}
