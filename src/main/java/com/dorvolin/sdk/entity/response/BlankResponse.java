/*
 * Response that parses no fields of its own; reset stores an empty string in value and returns it.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONObject;

public class BlankResponse extends BaseResponse{
    private String value;
    public BlankResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    public String reset(){
        value = "";
        return value;
    }
}
