/*
 * Reads a session reply: a user id, user name and token from nested data, or a message when the
 * state is "0".
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponse extends BaseResponse {
    private String state;
    private String msg;
    private String userId;
    private String userName;
    private String token;

    public SessionResponse(String response) {
        super(response);
    }

    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }

    @Override
    protected void parseDataString(String string) {
        try {
            JSONObject json = new JSONObject(string);
            state = json.optString("state");
            // A missing state becomes "", which is not "0", so such a reply still tries the data
            // branch and fails there if data is absent.
            if (state.equals("0")) {
                msg = json.optString("msg");
            } else {
                JSONObject dataJson = new JSONObject(json.optString("data"));
                // optString turns a non-string value into text, so a numeric id such as 42 comes
                // back as "42".
                userId = dataJson.optString("user_id");
                userName = dataJson.optString("user_name");
                token = dataJson.optString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStateText(){return  state;}

    @Override
    public String getMsg(){return msg;}

    public String getUserId(){return userId;}

    public String getUserName(){return userName;}

    public String getToken(){return token;}
}
