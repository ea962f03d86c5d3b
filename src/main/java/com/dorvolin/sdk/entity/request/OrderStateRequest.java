/*
 * Queries one order by its order_sn, sent alongside the base parameters; this class does not read
 * the response.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * 订单状态查询：state 1 为已支付
 */
public class OrderStateRequest extends RequestData {
  private String orderSn;

  public OrderStateRequest(Context context, String orderSn) {
    super(context);
    this.orderSn = orderSn;
  }

  @Override public String getUrl() {
    return "https://api.gamesdk.example/?ct=pay&ac=orderState";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    params.put("order_sn", orderSn);
    return params;
  }
}
