/*
 * Parses a user's profile from the raw response. The data value is taken as text, parsed again as
 * an object, and each profile field is copied into its own string field.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {

    /**
     * Text of the data value as read from the body.
     */
    private String dataString;

    private String username;
    private String headImg;
    private String qq;
    private String weixin;
    private String email;
    private String realName;
    private String idCard;
    private String phone;
    private String level;

    public UserInfoResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
    }

    @Override
    protected void parseDataString(String rawResponse) {
        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            dataString = jsonObject.optString("data");
            // When data is missing, optString gives "" and this constructor throws, so every
            // profile field stays null; when data is present but a key is missing, that field gets
            // "".
            JSONObject jsonObject1 = new JSONObject(dataString);
            username = jsonObject1.optString("username");
            headImg = jsonObject1.optString("headimg");
            qq = jsonObject1.optString("qq");
            weixin = jsonObject1.optString("weixin");
            email = jsonObject1.optString("email");
            // Key mapping: name feeds realName, headimg feeds headImg and idcard feeds idCard; the
            // other keys match their field names.
            realName = jsonObject1.optString("name");
            idCard = jsonObject1.optString("idcard");
            phone = jsonObject1.optString("phone");
            level = jsonObject1.optString("level");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getEmail() {
        return email;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPhone() {
        return phone;
    }

    public String getLevel() {
        return level;
    }
}
