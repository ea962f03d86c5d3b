/*
 * Reads state as text and keeps msg only for failures.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class FailureResponse extends BaseResponse {
    private String stateText;
    private String message;

    public FailureResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    @Override
    protected void parseDataString(String rawResponse) {
        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            stateText = jsonObject.optString("state");
            // message is set only when state is "0"; for any other state getMsg returns null,
            // because it overrides the base msg.
            if (stateText.equals("0")) {
                message = jsonObject.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty string when the key is absent, and null when the text is not JSON.
     */
    public String getStateText() {
        return stateText;
    }

    @Override
    public String getMsg() {
        return message;
    }
}
