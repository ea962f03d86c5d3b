/*
 * Abstract base whose constructor forwards only the context to RequestData; it holds no state of
 * its own.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * 动态密码（令牌）校验请求的基类：登录 token 由基础参数带上
 */
public abstract class TokenVerifyBaseRequest extends RequestData {

  public TokenVerifyBaseRequest(Context context, String code, String appId, String time) {
    super(context);
  }
}
