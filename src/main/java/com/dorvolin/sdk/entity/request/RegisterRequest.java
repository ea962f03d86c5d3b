/*
 * Builds the register request, which sends the username and password from the constructor
 * alongside the RequestData base parameters.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 账号注册（注册后直接登录）
 */
public class RegisterRequest extends RequestData {
  private String username;
  private String password;

  public RegisterRequest(Context context, String username, String password) {
    super(context);
    this.username = username;
    this.password = password;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=register";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    // Both values go into the map exactly as they were passed to the constructor, with no trimming
    // or checks here.
    params.put("username", username);
    params.put("password", password);
    return params;
  }
}
