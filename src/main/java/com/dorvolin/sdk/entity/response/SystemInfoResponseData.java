/*
 * Parses the system-info reply into string fields. A "state" of "0" keeps only the error message;
 * any other state reads a config object under "data" holding URLs, ID-check switches, page
 * addresses and contacts. Fields never reached stay null, while keys missing from data come back
 * as empty strings.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoResponseData extends BaseResponse {
    /**
     * Keep these fields without initializers: an initializer runs after super(rawResponse) returns
     * and would overwrite any value assigned during that call.
     */
    private String bucketUrl;
    private String tel;
    private String appUrl;
    private String ossUrl;
    private String message;
    private String stateText;
    private String regUserIdcardCheck;
    private String userIdcardCheck;
    private String payUserIdcardCheck;
    private String regUserIdcardCheckNeed;
    private String userIdcardCheckNeed;
    private String payUserIdcardCheckNeed;
    private String gift;
    private String service;
    private String account;
    private String loginAfterNotice;
    private String loginBeforeNotice;
    private String loginAfterNoticeList;
    private String exitShowGameList;
    private String bbs;

    public SystemInfoResponseData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    @Override
    protected void parseDataString(String rawResponse) {
        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            // optString turns a numeric state into text, so 0 and "0" both match below; a missing
            // state gives "" and falls into the data branch.
            stateText = jsonObject.optString("state");
            if (stateText.equals("0")) {
                message = jsonObject.optString("msg");
            } else {
                // optString returns a nested object's JSON text, which is parsed again here, so
                // data may arrive as an object or as a JSON-encoded string. If data is absent, ""
                // fails to parse and every data field stays null.
                JSONObject jsonObject1 = new JSONObject(jsonObject.optString("data"));
                bucketUrl = jsonObject1.optString("bucket_url");
                appUrl = jsonObject1.optString("app_url");
                ossUrl = jsonObject1.optString("oss_url");
                tel = jsonObject1.optString("tel");
                regUserIdcardCheck = jsonObject1.optString("reg_user_idcard_check");
                userIdcardCheck = jsonObject1.optString("user_idcard_check");
                payUserIdcardCheck = jsonObject1.optString("pay_user_idcard_check");
                regUserIdcardCheckNeed = jsonObject1.optString("reg_user_idcard_check_need");
                userIdcardCheckNeed = jsonObject1.optString("user_idcard_check_need");
                payUserIdcardCheckNeed = jsonObject1.optString("pay_user_idcard_check_need");
                gift = jsonObject1.optString("gift");
                service = jsonObject1.optString("service");
                account = jsonObject1.optString("account");
                loginAfterNotice = jsonObject1.optString("login_after_notice");
                loginBeforeNotice = jsonObject1.optString("login_before_notice");
                loginAfterNoticeList = jsonObject1.optString("login_after_notice_list");
                exitShowGameList = jsonObject1.optString("exit_show_game_list");
                bbs = jsonObject1.optString("bbs");
            }
        } catch (JSONException e) {
            // Parse failures are only logged; getters then return null for whatever was not set,
            // and getStateText is null when rawResponse is not JSON.
            e.printStackTrace();
        }
    }

    public String getStateText() {
        return stateText;
    }

    /**
     * Returns the message only for state "0"; for any other state it is null.
     */
    @Override
    public String getMsg() {
        return message;
    }

    public String getBucketUrl() {
        return bucketUrl;
    }

    public String getTel() {
        return tel;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public String getRegUserIdcardCheck() {
        return regUserIdcardCheck;
    }

    public String getUserIdcardCheck() {
        return userIdcardCheck;
    }

    public String getPayUserIdcardCheck() {
        return payUserIdcardCheck;
    }

    public String getRegUserIdcardCheckNeed() {
        return regUserIdcardCheckNeed;
    }

    public String getUserIdcardCheckNeed() {
        return userIdcardCheckNeed;
    }

    public String getPayUserIdcardCheckNeed() {
        return payUserIdcardCheckNeed;
    }

    public String getGift() {
        return gift;
    }

    public String getService() {
        return service;
    }

    public String getAccount() {
        return account;
    }

    public String getLoginAfterNotice() {
        return loginAfterNotice;
    }

    public String getLoginBeforeNotice() {
        return loginBeforeNotice;
    }

    public String getLoginAfterNoticeList() {
        return loginAfterNoticeList;
    }

    public String getExitShowGameList() {
        return exitShowGameList;
    }

    public String getBbs() {
        return bbs;
    }

    // tb_ling_login 打开的地址，即 app_url
    public String getUrl() {
        return appUrl;
    }
}
