/*
 * Builds the getUserInfo request, which sends the login token passed to the constructor as the
 * token parameter next to the base parameters.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 用登录 token 获取账号信息
 */
public class UserInfoRequest extends RequestData {
  private String token;

  public UserInfoRequest(Context context, String token) {
    super(context);
    this.token = token;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=user&ac=getUserInfo";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    // The token is put in as given; an empty token is still sent.
    params.put("token", token);
    return params;
  }
}
