/*
 * Reads an app status reply, storing its state and then either the message (state "0") or a logo
 * and forum id from a nested data object. Every lookup uses getString, which throws when a key is
 * absent, so a missing key stops parsing and leaves the later fields null.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoResponse extends BaseResponse {
    private String state;
    private String msg;
    private String appLogo;
    private String bbsFid;

    public AppInfoResponse(String response) {
        super(response);
    }

    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }



    @Override
    protected void parseDataString(String string) {
        try {
            JSONObject json=new JSONObject(string);
            state=json.getString("state");
            if(state.equals("0")){
                msg=json.getString("msg");
            }else {
                // The "data" value is read as a string and parsed again into its own object; any
                // state other than "0", not just "1", takes this branch.
                JSONObject data=new JSONObject(json.getString("data"));
                appLogo=data.getString("app_logo");
                bbsFid=data.getString("bbs_fid");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getStateText(){return state;}

    @Override
    public String getMsg(){return msg;}

    public String getAppLogo(){return appLogo;}

    public String getBbsFid(){return bbsFid;}
}
