/*
 * Turns a gift list reply into four parallel arrays with one slot per gift, so index i in each
 * array describes the same gift. The arrays are filled only when the state is exactly "1"; every
 * other state stores the message and leaves the arrays null.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListResponse extends BaseResponse {
    private String state;
    private String msg;
    private String rawData;
    private String[] giftIds;
    private String[] names;
    private String[] contents;
    private String[] isReceive;

    public GiftListResponse(String response) {
        super(response);
    }

    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

}

    @Override
    protected void parseDataString(String string) {
        try {
            JSONObject json=new JSONObject(string);
            // getString throws when "state" is absent, so such a reply leaves every field null.
            state=json.getString("state");
            if(state.equals("1")){
                rawData=json.getString("data");
                // "data" is read as text and parsed as a JSON array; an empty array gives four
                // zero-length arrays rather than null.
                JSONArray array=new JSONArray(json.getString("data"));
                int length=array.length();
                giftIds=new String[length];
                names=new String[length];
                contents=new String[length];
                isReceive=new String[length];
                // Each value goes through String.valueOf, so numbers become their text; a missing
                // key makes get throw after the arrays exist, so the slots from that gift onward
                // stay null.
                for(int i=0;i<length;i++){
                    JSONObject task=array.getJSONObject(i);
                    giftIds[i]=String.valueOf(task.get("gift_id"));
                    names[i]=String.valueOf(task.get("name"));
                    contents[i]=String.valueOf(task.get("content"));
                    isReceive[i]=String.valueOf(task.get("is_receive"));
                }
            }else {
                msg=json.optString("msg");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * These getters return the stored arrays themselves, so writes by a caller change what this
     * object holds.
     */
    public String[] getGiftIds(){return giftIds;}

    public String[] getNames(){return names;}

    public String[] getContents(){return contents;}

    public String[] getIsReceive(){return isReceive;}


}
