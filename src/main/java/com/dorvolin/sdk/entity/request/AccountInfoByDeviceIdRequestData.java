/*
 * Sends only the base parameters from RequestData; this class contributes just the endpoint for
 * the device-account lookup.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * 按设备号查询本机登录过的账号
 */
public class AccountInfoByDeviceIdRequestData extends RequestData {
  public AccountInfoByDeviceIdRequestData(Context context) {
    super(context);
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=index&ac=getAccountByDeviceId";
  }
}
