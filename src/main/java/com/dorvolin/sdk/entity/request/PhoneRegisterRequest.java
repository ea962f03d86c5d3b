/*
 * Same parameter set as phone login, phone and code, but posted to the registration endpoint, so
 * only getUrl tells the two apart.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 手机号 + 验证码注册
 */
public class PhoneRegisterRequest extends RequestData {
  private String phone;
  private String code;

  public PhoneRegisterRequest(Context context, String phone, String code) {
    super(context);
    this.phone = phone;
    this.code = code;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=phoneRegister";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("phone", phone);
    params.put("code", code);
    return params;
  }
}
