/*
 * Parses a list of saved accounts from the raw response string into parallel username and password
 * arrays that share the same index.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListResponse extends BaseResponse {
    private String data;
    /**
     * Text form of state; it shadows the base int state, which getState still returns.
     */
    private String state;
    private String message;
    private String[] usernames;
    private String[] passwords;

    public AccountListResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {
    }

    @Override
    protected void parseDataString(String rawResponse) {
        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            state = jsonObject.optString("state");
            message = jsonObject.optString("msg");
            // Both arrays stay null unless state is "1". The data value is read as text and parsed
            // again as a JSON array, so [{"username":"a","password":"b"}] yields usernames {"a"}
            // and passwords {"b"}.
            if (state.equals("1")) {
                data = jsonObject.optString("data");
                JSONArray jsonArray = new JSONArray(data);
                usernames = new String[jsonArray.length()];
                passwords = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // get throws when a key is missing, so one bad entry stops the loop and leaves
                    // the later slots null.
                    usernames[i] = String.valueOf(jsonObject1.get("username"));
                    passwords[i] = String.valueOf(jsonObject1.get("password"));
                }
             }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String[] getUsernames() {
        return usernames;
    }

    public String[] getPasswords() {
        return passwords;
    }

    @Override
    public String getMsg() {
        return message;
    }

    public String getStateText() {
        return state;
    }

}
