/*
 * Level report with two constructor shapes staged in a private map and merged over the base
 * parameters: one sends role_name, the other user_id, time and game_sign.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色等级上报（SDK 6 参数 / H5 8 参数）
 */
public class RoleLevelRequest extends RequestData {
  private Map<String, String> extras = new HashMap<String, String>();

  public RoleLevelRequest(Context context, String appId, String roleId, String roleName, String level, String platform) {
    super(context);
    extras.put("app_id", appId);
    extras.put("role_id", roleId);
    extras.put("role_name", roleName);
    extras.put("level", level);
    extras.put("platform", platform);
  }

  /**
   * Argument order differs from the first overload: userId sits between appId and roleId, and
   * level is followed by time and gameSign.
   */
  public RoleLevelRequest(Context context, String appId, String userId, String roleId, String level, String time, String gameSign, String platform) {
    super(context);
    extras.put("app_id", appId);
    extras.put("user_id", userId);
    extras.put("role_id", roleId);
    extras.put("level", level);
    extras.put("time", time);
    extras.put("game_sign", gameSign);
    extras.put("platform", platform);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=role&ac=roleLevel";
  }

  /**
   * putAll overwrites base entries that share a key.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.putAll(extras);
    return params;
  }
}
