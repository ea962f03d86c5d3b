/*
 * Reads a state, a code and, only when the state is "0", a message from reply text; the code is
 * taken whatever the state.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeResponse extends BaseResponse {
    private String state;
    private String msg;
    private String code;

    public CodeResponse(String response){
        super(response);
    }

    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }

    @Override
    protected void parseDataString(String string){
        try{
            JSONObject json=new JSONObject(string);
            // optString returns "" for an absent key, so state is never null here and the equals
            // check below cannot throw.
            state=json.optString("state");
            code=json.optString("code");
            if(state.equals("0")){
                msg=json.optString("msg");

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getStateText(){return state;}

    @Override
    public String getMsg(){return msg;}

    public String getCode(){return code;}


}
