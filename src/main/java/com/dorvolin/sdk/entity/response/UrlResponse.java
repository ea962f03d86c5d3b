/*
 * Reads a URL from a nested data object for any state except "0", which carries a message instead.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResponse extends BaseResponse {
    private String state;
    private String msg;
    private String url;

    public UrlResponse(String response) {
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
                // An absent data key yields "", so this parse throws and url stays null while
                // state is already set.
                JSONObject data=new JSONObject(json.optString("data"));
                url=data.optString("url");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getStateText(){return state;}

    @Override
    public String getMsg(){return msg;}

    public String getUrl(){return url;}
}
