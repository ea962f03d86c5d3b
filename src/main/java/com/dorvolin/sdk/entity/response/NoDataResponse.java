/*
 * Response whose data is ignored; callers use only the base state and msg.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class NoDataResponse extends BaseResponse {
  public NoDataResponse(String rawResponse) {
    super(rawResponse);
  }

  @Override protected void parseDataJSON(JSONObject dataJSON) {

  }
}
