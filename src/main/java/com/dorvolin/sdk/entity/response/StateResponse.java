/*
 * Keeps the state field as text alongside the base int value.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class StateResponse extends BaseResponse{

    private String stateText;

    public StateResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    @Override
    protected void parseDataString(String rawResponse) {
        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            // getString throws when state is missing, leaving stateText null; a numeric state
            // comes back as text, so 1 reads as "1".
            stateText = jsonObject.getString("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStateText() {
        return stateText;
    }

}
