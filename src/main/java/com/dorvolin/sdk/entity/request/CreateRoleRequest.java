/*
 * Role-creation report with two constructor shapes whose values are staged in a private map and
 * merged over the base parameters. The first shape sends server_id; the second sends user_id, time
 * and game_sign instead.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建角色上报（SDK 6 参数 / H5 8 参数）
 */
public class CreateRoleRequest extends RequestData {
  /**
   * Only the keys put by the chosen constructor are present; the other shape's keys are absent,
   * not empty.
   */
  private Map<String, String> extras = new HashMap<String, String>();

  public CreateRoleRequest(Context context, String deviceId, String appId, String roleId, String serverId, String platform) {
    super(context);
    extras.put("device_id", deviceId);
    extras.put("app_id", appId);
    extras.put("role_id", roleId);
    extras.put("server_id", serverId);
    extras.put("platform", platform);
  }

  public CreateRoleRequest(Context context, String deviceId, String appId, String userId, String roleId, String time, String gameSign, String platform) {
    super(context);
    extras.put("device_id", deviceId);
    extras.put("app_id", appId);
    extras.put("user_id", userId);
    extras.put("role_id", roleId);
    extras.put("time", time);
    extras.put("game_sign", gameSign);
    extras.put("platform", platform);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=role&ac=createRole";
  }

  /**
   * putAll lets these extras replace same-named base keys; RoleOnlineRequest inherits this method
   * unchanged.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.putAll(extras);
    return params;
  }
}
