/*
 * Asks for an SMS code without a login token: only the phone number and the caller's type are
 * added to the base parameters.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 发送短信验证码（注册 reg / 手机登录 phone_login）
 */
public class RequireCodeRequest extends RequestData {
  private String phone;
  private String type;

  public RequireCodeRequest(Context context, String phone, String type) {
    super(context);
    this.phone = phone;
    this.type = type;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=requireCode";
  }

  /**
   * type is passed through unchecked, so any string reaches the server as given.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("phone", phone);
    params.put("type", type);
    return params;
  }
}
