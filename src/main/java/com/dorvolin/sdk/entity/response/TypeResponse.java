/*
 * Reads a type value nested in a data object when the state is exactly "1"; any other state stores
 * the message instead.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeResponse extends BaseResponse {
    private String state;
    private String msg;
    private String data;
    private String type;

    public TypeResponse(String response) {
        super(response);
    }

    @Override
    protected void parseDataString(String string) {
        try{
            JSONObject json=new JSONObject(string);
            state=json.optString("state");
            if(state.equals("1")){
                // data is kept as text and then parsed; absent data on a "1" state gives "", which
                // throws and leaves type null.
                data=json.optString("data");
                JSONObject dataObj=new JSONObject(data);
                type=dataObj.optString("type");
            }else{
                msg=json.optString("msg");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public String getType(){return type;}

    public String getStateText(){return state;}

    /**
     * Left empty; all parsing happens in the string overload.
     */
    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }
}
