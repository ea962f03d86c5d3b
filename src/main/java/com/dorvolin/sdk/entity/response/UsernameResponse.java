/*
 * Reads username from the data object; it is empty when the key is absent and null when data is
 * not an object.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class UsernameResponse extends BaseResponse {

    private String username;

    public UsernameResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
        if (dataJSON != null) {
            username = dataJSON.optString("username", "");
        }
    }

    public String getUsername() {
        return username;
    }
}
