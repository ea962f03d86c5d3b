/*
 * Reads the account field from the data object, using an empty string when the key is absent;
 * account stays null when data is not an object.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class AccountResponse extends BaseResponse {

    private String account;

    public AccountResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
        if (dataJSON != null) {
            account = dataJSON.optString("account", "");
        }
    }

    public String getAccount() {
        return account;
    }

}
