/*
 * Sends a RequestData as a form-encoded POST and returns the response as text, using a timeout the
 * caller chooses. execute and executeWithTimeout first store the timeout in a shared static field
 * and then call dispatch, which routes by HTTP method. For POST, sendWithRetries calls sendRequest
 * until it gets a non-empty result, and sendRequest passes the open connection to readResponse.
 * Failures are logged and come back only as an empty string, and a non-200 status comes back as
 * its numeric code in text. A GET request gives null and any other method gives "".
 */
package com.dorvolin.sdk.util;

import android.text.TextUtils;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.request.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppNetworkUtil {

    public static String execute(RequestData requestData){
        // 15000 ms is written to the shared field before dispatch because sendRequest reads the
        // field for both its connect and read timeouts; only one attempt is made.
        timeout = 15000;
        return dispatch(requestData,1);

    }

    /**
     * Connect and read timeout in milliseconds, shared by all callers. sendRequest uses whatever
     * value the field holds when it runs, and both entry points overwrite it.
     */
    static int timeout;
    public static String executeWithTimeout(RequestData requestData,int timeout){
         // The field has to be set before dispatch so that sendRequest sees it; for
         // HttpURLConnection a value of 0 means it waits without limit.
         AppNetworkUtil.timeout = timeout;
        return dispatch(requestData,1);
    }

    /**
     * retries is the maximum number of POST attempts, so 0 or less makes no attempt and returns
     * "". The method match is case-sensitive, so "post" falls through to the final return "".
     */
    public static String dispatch(RequestData requestData,
                                            int retries){
        String method = requestData.getMethod();
        if("POST".equals(method)){
            return sendWithRetries(requestData,retries);
        }else if("GET".equals(method)){
            return getRequest(requestData,retries);
        }

        return "";
    }

    /**
     * 进行POST请求
     */
    private static String sendWithRetries(RequestData requestData,int retries){
        String response = "";
        // The loop stops at the first non-empty response. readResponse returns the status code as
        // text on a non-200 reply, so an error status also ends the loop; only an exception, which
        // leaves "", leads to another try. With retries 3 and a 500 reply, "500" comes back after
        // one attempt.
        for (int i = 0; i < retries; i++) {
            response = sendRequest(requestData);
            if(!TextUtils.isEmpty(response)){
                break;
            }
        }
        return response;
    }

    /**
     * 发送网络请求
     */
    private static String sendRequest(RequestData requestData){
        String userAgent = System.getProperty("http.agent");
        // Adds a version marker to the process-wide http.agent property once. The indexOf check
        // stops later calls from adding it again. Because this is a System property, the change
        // reaches every connection in the process that reads it.
        if(userAgent.indexOf("/version(") == -1){
            userAgent = userAgent + "/version(v1.6.19)";
            System.setProperty("http.agent", userAgent);
            userAgent = System.getProperty("http.agent");
        }
        String requestUrl = requestData.getRequestUrl();
        // The encoded query string is the POST body; getQuery is used only for the log line.
        String body = requestData.buildQueryString();
        final String requestParams = requestData.getQuery();
        LogUtil.info("NetworkUtilAPP===========> requestUrl : " + requestUrl);
        LogUtil.info("NetworkUtilAPP===========> requestParams : " + requestParams);
        String response = "";
        HttpURLConnection conn = null;
        OutputStream out = null;
        DataOutputStream dos = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("wToken", SDKConstants.wToken);
            out = conn.getOutputStream();
            dos = new DataOutputStream(out);
            // getBytes() here uses the platform default charset.
            dos.write(body.getBytes());
            dos.flush();
            // The response has to be read before the finally block disconnects the connection.
            response = readResponse(conn);
            LogUtil.info("NetworkUtilAPP===========> response : " + response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(dos);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    private static String readResponse(HttpURLConnection conn) {
        // 获取返回码
        InputStream is = null;
        ByteArrayOutputStream out = null;
        String result = "";
        try {
            // getResponseCode completes the exchange and reads the status; an IOException here
            // leaves the result "".
            int responseCode = conn.getResponseCode();
            LogUtil.debug("HttpURLConnection responseCode : "+responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, including 201 or 204, gives the code as decimal text,
                // for example "404", and the body is not read.
                result += responseCode;
            } else {
                is = conn.getInputStream();
                out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                // The whole body is decoded as UTF-8 in one step, so a multi-byte character split
                // across two 1024-byte reads still decodes correctly.
                result = new String(out.toByteArray(), "utf-8");
                LogUtil.debug("response : ["+result+"]");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(out);
        }
        return result;
    }

    /**
     * GET 请求未实现，返回 null
     */
    private static String getRequest(RequestData requestData,
                                     int retries){
        return null;
    }
}
