package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResponse2 extends BaseResponse {
    private String msg;
    private String state;

    public VerifyResponse2(String response) {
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
            if (state.equals("1")) {
                msg = "认证成功";
            }else{
                msg=json.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getState6(){return  state;}

    @Override
    public String getMsg() {
        return msg;
    }


}
