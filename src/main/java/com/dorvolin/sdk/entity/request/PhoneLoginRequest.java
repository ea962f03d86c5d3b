/*
 * Logs in with a phone number and an SMS code, both added to the base parameters for the
 * phone-login endpoint.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 手机号 + 验证码登录
 */
public class PhoneLoginRequest extends RequestData {
  private String phone;
  private String code;

  public PhoneLoginRequest(Context context, String phone, String code) {
    super(context);
    this.phone = phone;
    this.code = code;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=phoneLogin";
  }

  /**
   * phone and code replace any base entries stored under those keys.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("phone", phone);
    params.put("code", code);
    return params;
  }
}
