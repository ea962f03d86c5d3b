/*
 * Sends the user id, real name and ID-card number for identity verification, layered onto the base
 * parameters.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 实名认证
 */
public class VerifyIdCardRequest extends RequestData {
  private String userId;
  private String name;
  private String idCard;

  public VerifyIdCardRequest(Context context, String userId, String name, String idCard) {
    super(context);
    this.userId = userId;
    this.name = name;
    this.idCard = idCard;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=user&ac=verifyIdCard";
  }

  /**
   * The ID-card value goes under the key "idcard", all lower case with no underscore.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("user_id", userId);
    params.put("name", name);
    params.put("idcard", idCard);
    return params;
  }
}
