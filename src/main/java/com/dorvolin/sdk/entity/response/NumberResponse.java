/*
 * Reads a state, a message that is set only for state "0", and a number nested in a data object.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberResponse extends BaseResponse {
    private String state;
    private String msg;
    private String data;
    private String number;

    public NumberResponse(String response) {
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
            // The data object is parsed after this check whatever the state, so a "0" reply that
            // carries data still yields a number.
            if(state.equals("0")){
                msg=json.optString("msg");
            }
            data=json.optString("data");
            // When "data" is absent, optString returns "" and this constructor throws; the catch
            // leaves number null while state and msg keep their values.
            JSONObject dataObj=new JSONObject(data);
            number=dataObj.optString("number");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public String getMsg(){return msg;}
    public String getStateText(){return state;}

    public String getNumber(){return number;}
}
