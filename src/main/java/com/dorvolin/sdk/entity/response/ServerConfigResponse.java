package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigResponse extends BaseResponse {
    private String bucketUrl;
    private String tel;
    private String appUrl;
    private String ossUrl;
    private String message;
    private String stateText;

    public ServerConfigResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseDataJSON(JSONObject dataJSON) {

    }

    @Override
    protected void parseDataString(String rawResponse) {
        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            stateText = jsonObject.optString("state");
            if (stateText.equals("0")) {
                message = jsonObject.optString("msg");
            } else {
                JSONObject jsonObject1 = new JSONObject(jsonObject.optString("data"));
                bucketUrl = jsonObject1.optString("bucket_url");
                appUrl = jsonObject1.optString("app_url");
                ossUrl = jsonObject1.optString("oss_url");
                tel = jsonObject1.optString("tel");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStateText() {
        return stateText;
    }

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
}
