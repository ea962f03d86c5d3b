/*
 * Builds the order-creation call from thirteen strings describing player, role, goods, amount and
 * pay type; they are stored unchanged and copied into the parameter map on each getParams call.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 下单请求：应答由 PayResponse 解析
 */
public class PayOrderRequest extends RequestData {
  private String userId;
  private String gameRoleId;
  private String gameRoleName;
  private String cpTradeSn;
  private String money;
  private String extInfo;
  private String moneyType;
  private String goodsId;
  private String goodsName;
  private String goodsDesc;
  private String server;
  private String gameRoleLevel;
  private String payType;

  /**
   * Thirteen positional Strings in a different order from CheckH5PaySignRequest, where role level
   * follows role name, while here it follows server; take care when copying arguments between the
   * two.
   */
  public PayOrderRequest(Context context, String userId, String gameRoleId, String gameRoleName,
                         String cpTradeSn, String money, String extInfo, String moneyType,
                         String goodsId, String goodsName, String goodsDesc, String server,
                         String gameRoleLevel, String payType) {
    super(context);
    this.userId = userId;
    this.gameRoleId = gameRoleId;
    this.gameRoleName = gameRoleName;
    this.cpTradeSn = cpTradeSn;
    this.money = money;
    this.extInfo = extInfo;
    this.moneyType = moneyType;
    this.goodsId = goodsId;
    this.goodsName = goodsName;
    this.goodsDesc = goodsDesc;
    this.server = server;
    this.gameRoleLevel = gameRoleLevel;
    this.payType = payType;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=pay&ac=createOrder";
  }

  /**
   * Same keys as the H5 signature check, except pay_type here and time, game_sign and app_id
   * there; same-named base keys are replaced.
   */
  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("user_id", userId);
    params.put("game_role_id", gameRoleId);
    params.put("game_role_name", gameRoleName);
    params.put("cp_trade_sn", cpTradeSn);
    params.put("money", money);
    params.put("extinfo", extInfo);
    params.put("money_type", moneyType);
    params.put("goods_id", goodsId);
    params.put("goods_name", goodsName);
    params.put("goods_desc", goodsDesc);
    params.put("server", server);
    params.put("game_role_level", gameRoleLevel);
    params.put("pay_type", payType);
    return params;
  }
}
