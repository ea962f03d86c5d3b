/*
 * Resets a password by sending the SMS code, the phone number and the new password over the base
 * parameters.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 用验证码重置密码
 */
public class ResetPwdRequest extends RequestData {
  private String code;
  private String phone;
  private String password;

  /**
   * Constructor order is code, phone, password, unlike the phone-first order of the other code
   * requests.
   */
  public ResetPwdRequest(Context context, String code, String phone, String password) {
    super(context);
    this.code = code;
    this.phone = phone;
    this.password = password;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=resetPwd";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("code", code);
    params.put("phone", phone);
    params.put("password", password);
    return params;
  }
}
