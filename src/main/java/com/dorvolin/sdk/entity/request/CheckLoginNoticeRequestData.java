/*
 * Endpoint-only request: sends RequestData's base parameters to the pre-login notice switch query.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * 查询登录前公告开关
 */
public class CheckLoginNoticeRequestData extends RequestData {
  public CheckLoginNoticeRequestData(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=notice&ac=checkLoginNotice";
  }
}
