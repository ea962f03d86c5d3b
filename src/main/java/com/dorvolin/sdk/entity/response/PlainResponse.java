/*
 * Keeps only the base state, msg and data object, without reading any data fields.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class PlainResponse extends BaseResponse {

  public PlainResponse(String rawResponse) {
    super(rawResponse);
  }

  @Override protected void parseDataJSON(JSONObject dataJSON) {

  }
}
