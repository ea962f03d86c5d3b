package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class AccountResponse2 extends BaseResponse {
    private String account;

    public AccountResponse2(String response) {
        super(response);
    }

    @Override
    protected void parseDataJSON(JSONObject json) {
        if (json != null) {
            account = json.optString("account", "");
        }
    }

    public String getAccount() {
        return account;
    }
}
