/*
 * Reads a set of account field values (phone, user name, guest user name, password, QQ, email and
 * id card) from a nested data object. State "0" carries a message instead, and every other state
 * takes the data branch.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegexpResponse extends BaseResponse {
    private String state;
    private String msg;
    private String phone;
    private String userName;
    private String guestUserName;
    private String password;
    private String qq;
    private String email;
    private String idcard;
    private String spare1;

    /**
     * Left empty; this class parses only through the string overload.
     */
    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }
    public RegexpResponse(String response){super(response);}

    @Override
    protected void parseDataString(String string) {
        try{
            JSONObject json= new JSONObject(string);
            state=json.optString("state");
            // Only "0" is treated as failure, so any other value, including "" when the key is
            // absent, goes to the data branch.
            if(state.equals("0")){
                msg=json.optString("msg");
            }else{
                // An absent "data" key gives "" and this parse throws, leaving all seven fields
                // null; a key missing inside data becomes "".
                JSONObject dataObject=new JSONObject(json.optString("data"));
                phone=dataObject.optString("phone");
                userName=dataObject.optString("user_name");
                guestUserName=dataObject.optString("guest_user_name");
                password=dataObject.optString("password");
                qq=dataObject.optString("qq");
                email=dataObject.optString("email");
                idcard=dataObject.optString("idcard");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public String getMsg(){return msg;}

    public String getStateText(){return state;}

    public String getPhone(){return phone;}

    public String getUserName(){return userName;}

    public String getGuestUserName(){return guestUserName;}

    public String getPassword(){return password;}

    public String getQq(){return qq;}

    public String getEmail(){return email;}

    public String getIdcard(){return idcard;}

}
