/*
 * Keeps only a state and a message from reply text.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponse extends BaseResponse {
    private String state;
    private String msg;
    private String spare2;
    private String spare3;
    private String spare4;
    private String spare5;
    private String spare6;
    private String spare7;

    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }
    public SimpleResponse(String response){
        super(response);
    }
    @Override
    protected void parseDataString(String string) {
        try {
            JSONObject json = new JSONObject(string);
            state = json.optString("state");
            // Both branches read msg the same way, so msg is set for every state; an absent msg
            // gives "".
            if (state.equals("0")) {
                msg=json.optString("msg");
            } else {
                msg = json.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMsg(){return msg;}

    public String getStateText(){return state;}
}
