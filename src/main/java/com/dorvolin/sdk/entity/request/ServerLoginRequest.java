/*
 * Server-entry report with two parameter shapes held in a private map and merged over the base
 * parameters: one carries role_id and role_name, the other user_id, login_time, time and
 * game_sign.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入区服上报（SDK 6 参数 / H5 8 参数）
 */
public class ServerLoginRequest extends RequestData {
  private Map<String, String> extras = new HashMap<String, String>();

  public ServerLoginRequest(Context context, String appId, String roleId, String roleName, String serverId, String platform) {
    super(context);
    extras.put("app_id", appId);
    extras.put("role_id", roleId);
    extras.put("role_name", roleName);
    extras.put("server_id", serverId);
    extras.put("platform", platform);
  }

  /**
   * Here serverId is the second argument, while the other overload takes it fourth, after
   * roleName.
   */
  public ServerLoginRequest(Context context, String appId, String serverId, String userId, String loginTime, String time, String gameSign, String platform) {
    super(context);
    extras.put("app_id", appId);
    extras.put("server_id", serverId);
    extras.put("user_id", userId);
    extras.put("login_time", loginTime);
    extras.put("time", time);
    extras.put("game_sign", gameSign);
    extras.put("platform", platform);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=role&ac=serverLogin";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.putAll(extras);
    return params;
  }
}
