/*
 * Reuses CreateRoleRequest's two parameter shapes and its getParams unchanged; only the endpoint
 * differs, so changes to the parent's keys also change this report.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * 角色在线上报（参数同创建角色：SDK 6 参数 / H5 8 参数）
 */
public class RoleOnlineRequest extends CreateRoleRequest {

  public RoleOnlineRequest(Context context, String deviceId, String appId, String roleId, String serverId, String platform) {
    super(context, deviceId, appId, roleId, serverId, platform);
  }

  public RoleOnlineRequest(Context context, String deviceId, String appId, String userId, String roleId, String time, String gameSign, String platform) {
    super(context, deviceId, appId, userId, roleId, time, gameSign, platform);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=role&ac=roleOnline";
  }
}
