/*
 * Requests an SMS code for a logged-in account, sending the token, the phone number and the
 * caller's type string over the base parameters.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 发送短信验证码（绑定手机）
 */
public class GetCodeRequest extends RequestData {
  private String token;
  private String phone;
  private String type;

  public GetCodeRequest(Context context, String token, String phone, String type) {
    super(context);
    this.token = token;
    this.phone = phone;
    this.type = type;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=user&ac=getCode";
  }

  /**
   * Keys put here replace any same-named base entries.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("token", token);
    params.put("phone", phone);
    params.put("type", type);
    return params;
  }
}
