/*
 * Sends a phone number and the SMS code to the code-check endpoint, layered onto the base
 * parameters from RequestData.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 校验短信验证码
 */
public class CheckCodeRequest extends RequestData {
  private String phone;
  private String code;

  public CheckCodeRequest(Context context, String phone, String code) {
    super(context);
    this.phone = phone;
    this.code = code;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=checkCode";
  }

  /**
   * put overwrites any base entry already stored under phone or code.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("phone", phone);
    params.put("code", code);
    return params;
  }
}
