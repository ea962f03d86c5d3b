/*
 * Base response parser. The constructor runs parseDataString on the raw text, then reads state,
 * msg and the data object and passes data to parseDataJSON. Subclasses fill their own fields in
 * those two hooks.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

  protected String rawResponse;
  protected int state;
  protected String msg;
  protected JSONObject dataJSON;

  public BaseResponse(String rawResponse) {
    this.rawResponse = rawResponse;
    // Stays -1 if the text is not JSON, so getError then reports an error.
    this.state = -1;
    this.parseResponse(rawResponse);
  }


  public BaseResponse() {
  }


  public String getRawResponse() {
    return rawResponse;
  }

  /**
   * Both hooks run inside the super constructor, so any subclass field they set must have no
   * initializer; an initializer would run afterward and overwrite the value.
   */
  private void parseResponse(String rawResponse) {
    parseDataString(rawResponse);

    try {
      JSONObject jsonObject = new JSONObject(rawResponse);

      state = jsonObject.optInt("state", -1);
      msg = jsonObject.optString("msg", "");

      JSONObject dataJSON = jsonObject.optJSONObject("data");
      this.dataJSON = dataJSON;

      this.parseDataJSON(dataJSON);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  protected void parseDataString(String dataString) {

  }

  protected void parseDataJSON(JSONObject dataJSON) {

  }

  public int getState() {
    return state;
  }

  public String getMsg() {
    return msg;
  }

  public JSONObject getDataJSON() {
    return dataJSON;
  }

  public com.dorvolin.sdk.entity.Error getError(){
    // Any state other than 1, including -1 from a failed parse, produces an Error.
    if(1 != state){
      return new com.dorvolin.sdk.entity.Error(state,msg);
    }
    return null;
  }
}
