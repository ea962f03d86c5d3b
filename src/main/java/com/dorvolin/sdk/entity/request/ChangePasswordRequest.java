/*
 * Builds the POST request that changes a password using the old one. It sends the base device and
 * app parameters plus token, old_password, password and repassword to the edit-password endpoint.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class ChangePasswordRequest extends RequestData {
  private String token;
  private String oldPassword;
  private String password;
  private String repassword;

  public ChangePasswordRequest(Context context, String token, String oldPassword,
                               String password, String repassword) {
    super(context);
    this.token = token;
    this.oldPassword = oldPassword;
    this.password = password;
    this.repassword = repassword;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=user&ac=editPwdByOldPassword";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    // Replaces any token the base map already added with the token passed to the constructor.
    params.put("token", token);
    params.put("old_password", oldPassword);
    params.put("password", password);
    params.put("repassword", repassword);
    return params;
  }
}
