/*
 * Reads version info from the raw text. For state "0" it keeps the msg; for any other state it
 * reads version_no and download_android from the data object.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResponse extends BaseResponse {
    private String versionNo;
    private String downloadUrl;
    private String message;
    private String stateText;
    private String reserved;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * These setters let callers replace the parsed values after construction.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public VersionResponse(String rawResponse) {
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
            // A missing state reads as "" and so takes the data branch; if data is then absent,
            // parsing "" throws and both version fields stay null.
            if (stateText.equals("0")) {
                message = jsonObject.optString("msg");
            } else {
                JSONObject jsonObject1 = new JSONObject(jsonObject.optString("data"));
                versionNo = jsonObject1.optString("version_no");
                downloadUrl = jsonObject1.optString("download_android");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null unless the state was "0".
     */
    @Override
    public String getMsg() {
        return message;
    }
    public String getStateText() {
        return stateText;
    }
}
