/*
 * Sends the login token and a caller-supplied device id to the bind-device endpoint.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 上报推送设备号：device_id 为推送的设备号，覆盖基础参数里的设备号
 */
public class DeviceIdRequest extends RequestData {
  private String token;
  private String deviceId;

  public DeviceIdRequest(Context context, String token, String deviceId) {
    super(context);
    this.token = token;
    this.deviceId = deviceId;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=user&ac=bindDeviceId";
  }

  /**
   * These puts run after the base map is built, which is what lets this device_id replace the base
   * one.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("token", token);
    params.put("device_id", deviceId);
    return params;
  }
}
