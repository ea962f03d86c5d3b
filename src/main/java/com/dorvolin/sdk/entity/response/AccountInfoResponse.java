/*
 * Holds a username, a picture value and a password read from a JSON object, and can also carry the
 * login result it was built from.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class AccountInfoResponse extends BaseResponse {
    private String pic;
    private String username;
    private String password;

    private LoginResponseData loginData;

    /**
     * Builds from the raw text of an existing login result and keeps that result, so getLoginData
     * returns it; the string constructor leaves it null.
     */
    public AccountInfoResponse(LoginResponseData response) {
        super(response.getRawResponse());
        this.loginData = response;
    }

    public AccountInfoResponse(String response) {
        super(response);
    }

    /**
     * A null object leaves all three fields null, while a present object with a key missing yields
     * "" for that key rather than null.
     */
    @Override
    protected void parseDataJSON(JSONObject json) {
        if (json != null) {
            username = json.optString("username", "");
            pic = json.optString("pic", "");
            password = json.optString("password", "");
        }
    }

    public String getPic() {
        return pic;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public LoginResponseData getLoginData() {
        return loginData;
    }
}
