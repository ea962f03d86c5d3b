package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse2 extends BaseResponse {
    private String message;
    private String state;

    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }

    public AuthResponse2(String response){
        super(response);
    }

    @Override
    protected void parseDataString(String string) {
        try {
            JSONObject json=new JSONObject(string);
            state=json.optString("state");

            if(state.equals("1")){
                message="认证成功";
            }else {
                message=json.optString("msg");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getState2() {
        return state;
    }

    @Override
    public String getMsg() {
        return message;
    }
}
