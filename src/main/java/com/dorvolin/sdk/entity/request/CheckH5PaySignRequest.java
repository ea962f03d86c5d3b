/*
 * Packs fifteen order and role fields, including the game's own signature and timestamp, into the
 * parameters of the H5 pay-signature check; every value is a String passed through unchanged.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * H5 支付参数签名校验
 */
public class CheckH5PaySignRequest extends RequestData {
  private String userId;
  private String roleId;
  private String roleName;
  private String roleLevel;
  private String cpTradeSn;
  private String money;
  private String extInfo;
  private String moneyType;
  private String goodsId;
  private String goodsName;
  private String goodsDesc;
  private String server;
  private String time;
  private String gameSign;
  private String appId;

  /**
   * Fifteen positional String parameters, so a swapped argument still compiles; keep each call
   * site's order in step with this list.
   */
  public CheckH5PaySignRequest(Context context, String userId, String roleId, String roleName, String roleLevel, String cpTradeSn, String money, String extInfo, String moneyType, String goodsId, String goodsName, String goodsDesc, String server, String time, String gameSign, String appId) {
    super(context);
    this.userId = userId;
    this.roleId = roleId;
    this.roleName = roleName;
    this.roleLevel = roleLevel;
    this.cpTradeSn = cpTradeSn;
    this.money = money;
    this.extInfo = extInfo;
    this.moneyType = moneyType;
    this.goodsId = goodsId;
    this.goodsName = goodsName;
    this.goodsDesc = goodsDesc;
    this.server = server;
    this.time = time;
    this.gameSign = gameSign;
    this.appId = appId;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=pay&ac=checkH5PaySign";
  }

  /**
   * Field names become snake-case keys with irregular cases: roleId becomes game_role_id and
   * extInfo becomes extinfo. A key already in the base map is replaced.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("user_id", userId);
    params.put("game_role_id", roleId);
    params.put("game_role_name", roleName);
    params.put("game_role_level", roleLevel);
    params.put("cp_trade_sn", cpTradeSn);
    params.put("money", money);
    params.put("extinfo", extInfo);
    params.put("money_type", moneyType);
    params.put("goods_id", goodsId);
    params.put("goods_name", goodsName);
    params.put("goods_desc", goodsDesc);
    params.put("server", server);
    params.put("time", time);
    params.put("game_sign", gameSign);
    params.put("app_id", appId);
    return params;
  }
}
