/*
 * Reads share content when the state is exactly "1": an image value, title, subtitle, link and
 * body text taken from a nested data object. Every other state stores the message instead.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResponse extends BaseResponse {
    private String state;
    private String msg;
    private String spare1;
    private String title;
    private String link;
    private String content;
    private String shareImage;
    private String subTitle;

    public ShareResponse(String response) {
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
            // data is fetched before the state check but parsed only in the success branch, so a
            // failure reply without data does not throw.
            String data=json.optString("data");
            // Here success is exactly "1", so a state of "2" or "" is handled as failure and reads
            // msg.
            if (state.equals("1")) {
                JSONObject dataObject=new JSONObject(data);
                shareImage=dataObject.optString("share_image");
                title=dataObject.optString("title");
                subTitle=dataObject.optString("sub_title");
                link=dataObject.optString("link");
                content=dataObject.optString("content");
            }else {
                msg=json.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStateText(){return state;}

    @Override
    public String getMsg(){return msg;}

    public String getShareImage(){return shareImage;}

    public String getTitle(){return title;}

    public String getSubTitle(){return subTitle;}

    public String getLink(){return link;}

    public String getContent(){return content;}
}
