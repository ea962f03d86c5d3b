/*
 * Reads a reply that holds either a failure message or a username and password pair. State "0"
 * selects the message; every other state, an empty one included, parses the nested data object
 * instead.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CredentialResponse extends BaseResponse {
    private String state;
    private String msg;
    private String username;
    private String password;

    public CredentialResponse(String response) {
        super(response);
    }

    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }

    @Override
    protected void parseDataString(String string) {
        try {
            JSONObject json=new JSONObject(string);
            state=json.optString("state");
            if(state.equals("0")){
                msg=json.optString("msg");
            }else {
                // If "data" is absent, optString gives "" and new JSONObject("") throws, so
                // username and password stay null while state is already set.
                JSONObject dataObj=new JSONObject(json.optString("data"));
                username=dataObj.optString("username");
                password=dataObj.optString("password");
            }
        }catch (JSONException e){
            // No exception leaves this method, so a failed parse can only be seen through null
            // fields.
            e.printStackTrace();
        }
    }

        public String getStateText(){return state;}

        @Override
        public String getMsg(){return msg;}

        public String getUsername(){return username;}

        public String getPassword(){return password;}

    }
