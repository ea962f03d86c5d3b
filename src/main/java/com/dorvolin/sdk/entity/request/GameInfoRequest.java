/*
 * Requests game info by sending the base parameters with the caller's token, which replaces any
 * token the base map may have added.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class GameInfoRequest extends RequestData {

  private String token;

  public GameInfoRequest(Context context,String token) {
    super(context);
    this.token = token;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=sys&ac=getGameInfo";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("token", token);
    return params;
  }
}
