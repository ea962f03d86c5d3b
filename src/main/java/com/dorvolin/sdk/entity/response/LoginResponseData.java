/*
 * Holds the login result fields read from the data object: code, token, game URL, user id,
 * username and auth type.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class LoginResponseData extends BaseResponse {
    private String code;
    private String token;
    private String h5_game_url;
    private String user_id;
    private String username;
    private String auth_type;


    public LoginResponseData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
        // Missing keys become empty strings, but when data is absent or not an object every getter
        // returns null instead.
        if (dataJSON != null) {
            h5_game_url = dataJSON.optString("h5_game_url", "");
            code = dataJSON.optString("code", "");
            token = dataJSON.optString("token", "");
            user_id = dataJSON.optString("user_id", "");
            username = dataJSON.optString("username", "");
            auth_type = dataJSON.optString("auth_type", "");
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
    /**
     * Comes from the h5_game_url key.
     */
    public String getGameUrl() {
        return h5_game_url;
    }

    public String getUserId() {
        return user_id;
    }

    public String getUserName() {
        return username;
    }
    public String getAuthType() {
        return auth_type;
    }
}
