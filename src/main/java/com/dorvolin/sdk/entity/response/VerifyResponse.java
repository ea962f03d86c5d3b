/*
 * Reads a verify call's result from the raw text: state "1" gives a fixed success text, and any
 * other state gives the server's msg.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResponse extends BaseResponse {
    /**
     * Text copy of state that shadows the base int returned by getState.
     */
    private String state;
    private String message;

    public VerifyResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    @Override
    protected void parseDataString(String rawResponse) {
        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            state = jsonObject.optString("state");
            if (state.equals("1")) {
                message = "验证成功";
            } else {
                message = jsonObject.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null if the raw text was not JSON.
     */
    @Override
    public String getMsg() {
        return message;
    }
}
