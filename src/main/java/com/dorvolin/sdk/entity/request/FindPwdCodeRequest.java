/*
 * Builds the requireCode2 request, which adds the phone number under the phone key to the
 * parameters that RequestData already supplies.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 找回密码：向账号绑定的手机发送验证码
 */
public class FindPwdCodeRequest extends RequestData {
  private String phone;

  public FindPwdCodeRequest(Context context, String phone) {
    super(context);
    this.phone = phone;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=requireCode2";
  }

  @Override public Map<String, String> getParams() {
    // Starts from the base map so the shared fields travel with this call; put replaces any base
    // entry that has the same key.
    Map<String, String> params = super.getParams();
    params.put("phone", phone);
    return params;
  }
}
