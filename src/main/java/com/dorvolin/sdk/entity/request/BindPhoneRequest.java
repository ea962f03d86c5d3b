/*
 * Adds token, phone and code to the base parameter map for the phone-binding endpoint; the values
 * are captured at construction and written on every getParams call.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 绑定手机号
 */
public class BindPhoneRequest extends RequestData {
  private String token;
  private String phone;
  private String code;

  public BindPhoneRequest(Context context, String token, String phone, String code) {
    super(context);
    this.token = token;
    this.phone = phone;
    this.code = code;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=user&ac=bindPhone";
  }

  /**
   * Map.put replaces any same-named base entry, so these three values take precedence.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("token", token);
    params.put("phone", phone);
    params.put("code", code);
    return params;
  }
}
