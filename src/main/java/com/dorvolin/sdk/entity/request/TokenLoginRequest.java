/*
 * Auto-login with a stored username and token; both are added to the base parameters on each
 * getParams call.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 用保存的 token 自动登录
 */
public class TokenLoginRequest extends RequestData {
  private String username;
  private String token;

  public TokenLoginRequest(Context context, String username, String token) {
    super(context);
    this.username = username;
    this.token = token;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=tokenLogin";
  }

  /**
   * Keys put here replace same-named entries from the base map.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("username", username);
    params.put("token", token);
    return params;
  }
}
