/*
 * Builds the checkUserName request, which sends the phone number given to the constructor together
 * with the RequestData base parameters.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 检查手机号是否已注册
 */
public class CheckUserNameRequest extends RequestData {
  private String phone;

  public CheckUserNameRequest(Context context, String phone) {
    super(context);
    this.phone = phone;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=checkUserName";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    // The server's field is username, even though the value stored here is a phone number.
    params.put("username", phone);
    return params;
  }
}
