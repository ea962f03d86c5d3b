/*
 * Login request that adds username, password and is_root to the base parameters. Like the other
 * login request, it stores the app id under getTokenInfo in shared preferences when constructed,
 * using a synchronous commit.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class RootLoginRequest extends RequestData {
  private String username;
  private String password;


  public RootLoginRequest(Context context,String username, String password) {
    super(context);

    this.username = username;
    this.password = password;
    SharedPreferences.Editor sp = this.context.getSharedPreferences("getTokenInfo",context.MODE_PRIVATE).edit();
    sp.putString("app_id",getAppId());
    sp.commit();
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ac=login";
  }

  @Override public Map<String, String> getParams() {
    Map<String,String> params = super.getParams();
    params.put("username",username);
    params.put("password",password);
    params.put("is_root",getIsRoot());
    return params;
  }
}
