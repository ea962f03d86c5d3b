/*
 * Base for the SDK request classes. Subclasses supply the endpoint URL and extend getParams, while
 * this class adds the shared device, app and time fields and turns the map into a form body. A
 * caller builds the body with buildQueryString, which also stores the unencoded string that
 * getQuery returns, so getQuery stays null until buildQueryString has run. getRequestUrl swaps the
 * host when one is configured, and the method is POST unless a subclass overrides it.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.util.AssetConfigUtil;
import com.dorvolin.sdk.util.DigestUtil;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RequestData {
  protected Context context;
  /**
   * Unencoded key=value string from the most recent buildQueryString call.
   */
  private String query;

  public RequestData(Context context) {
    this.context = context;
  }

  // Returns the sorted, URL-encoded parameters; the unencoded form is kept for getQuery()
  public String buildQueryString() {
    StringBuffer encodedParamBuffer = new StringBuffer();
    StringBuffer signatureBuffer = new StringBuffer();
    Map<String, String> params = getParams();
    List<String> sortedKeys = new ArrayList(params.keySet());
    String paramStr = "";
    // Keys are sorted so both strings come out in the same fixed order: for {b="x y", a="1"},
    // query becomes a=1&b=x y and the return value is a=1&b=x+y.
    Collections.sort(sortedKeys);
    try {
      for (String key : sortedKeys) {
        String val = params.get(key);

        signatureBuffer.append(key + "=" + val + "&");
        encodedParamBuffer.append(key + "=" + URLEncoder.encode(val, "utf-8") + "&");
      }

      String encodedParamStr = encodedParamBuffer.toString();
      // Drops the trailing '&' left by the loop; the base getParams always puts entries, so there
      // is a character to cut.
      encodedParamStr = encodedParamStr.substring(0, encodedParamBuffer.length() - 1);

      paramStr = encodedParamStr;

      String signatureSrc = signatureBuffer.toString();
      signatureSrc = signatureSrc.substring(0, signatureSrc.length() - 1);

      query = signatureSrc;
    } catch (UnsupportedEncodingException e) {
      // On an encoding failure the method returns the empty string and query keeps its previous
      // value.
      e.printStackTrace();
    }

    return paramStr;
  }

  public void init(Context context) {
    this.context = context;
  }

  public String getQuery() {
    return query;
  }

  public String getMethod() {
    return "POST";
  }

  public abstract String getUrl();

  // 实际请求地址：配置了 API_HOST 时替换 getUrl() 的协议和主机
  public String getRequestUrl() {
    String url = getUrl();
    String apiHost = MetadataHelper.getApiHost(context);
    if (TextUtils.isEmpty(apiHost)) {
      return url;
    }
    return apiHost + url.substring(url.indexOf("/", url.indexOf("://") + 3));
  }

  public Map<String, String> getParams() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("imei", getImei());
    params.put("imsi", getImsi());
    params.put("platform", getPlatform());
    params.put("sdk_version", getSdkVersion());
    params.put("device_id", getDeviceId());
    params.put("app_id", getAppId());
    // The token key is left out entirely when the token is empty.
    if (!getToken().equals("")) {
      params.put("token", getToken());
    }
    params.put("time", TimeUtil.getTimestampSeconds());
    params.put("system_name", getSystemName());
    params.put("system_version", getSystemVersion());
    params.put("app_channel", getAppChannel());
    return params;
  }

  protected String getImei() {
    return DeviceInfoUtil.getImei(context);
  }

  protected String getImsi() {
    return DeviceInfoUtil.getImsi(context);
  }

  private String getPlatform() {
    return "android";
  }

  private String getSdkVersion() {
    return "v1.6.19";
  }

  protected String getToken() {
    return SDKConstants.TOKEN;
  }

  protected String getIsRoot() {
    return DeviceInfoUtil.isRooted();
  }

  protected String getUserId() {
    return SDKConstants.userId;
  }

  protected String getChannelId() {
    return AssetConfigUtil.getChannelId(context);
  }

  protected String getTimestamp() {
    return TimeUtil.getTimestampSeconds();
  }

  // 对 H5 地址参数签名：md5(签名key + 按参数名排序的 key=value&...)
  protected String getSign() {
    // Keys go in alphabetical order: app_id, channel_id, time, token, user_id. The timestamp is
    // read again here rather than taken from the params map.
    return DigestUtil.md5("YOUR_SIGN_KEY" + "app_id=" + getAppId() + "&channel_id=" + getChannelId()
        + "&time=" + getTimestamp() + "&token=" + getToken() + "&user_id=" + getUserId());
  }

  protected String getSystemName() {
    return DeviceInfoUtil.getSystemName();
  }

  protected String getSystemVersion() {
    return DeviceInfoUtil.getSystemVersion();
  }

  protected String getDeviceId() {
    return DeviceInfoUtil.getDeviceId(context);
  }

  protected String getAppId() {
    return MetadataHelper.getAppId(context);
  }

  /**
   * Reads the same channel id as getChannelId.
   */
  protected String getAppChannel() {
    return AssetConfigUtil.getChannelId(context);
  }
}
