/*
 * Sends a RequestData over HTTP and returns the body as text. request makes a single attempt
 * through requestWithRetry, which dispatches on the request's method. A POST goes through
 * postWithRetry, which calls postRequest until a non-empty body arrives or the attempts run out.
 * postRequest hands the open connection to readResponse. For POST, exceptions are caught and
 * surface as an empty string rather than being thrown.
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

public class HttpUtil
{
    /**
     * 往指定的Url发送HTTP请求并获得HTTP响应
     *
     */
    public static String request(RequestData request)
    {
        // One attempt only; callers that want retries use requestWithRetry directly.
        return requestWithRetry(request, 1);
    }

    public static String requestWithRetry(RequestData request, int maxRetryTimes)
    {
        String method = request.getMethod();
        String response = "";
        // Any method other than "POST" or "GET", including null, leaves the empty string; putting
        // the literal first keeps a null method from throwing.
        if ("POST".equals(method))
        {
            response = postWithRetry(request, maxRetryTimes);
        }
        else if ("GET".equals(method))
        {
            response = sendGet(request, maxRetryTimes);
        }

        return response;
    }

    private static String postWithRetry(RequestData request, int maxRetryTimes)
    {
        String response = "";
        // An empty body counts as a failure and triggers another attempt. With maxRetryTimes of 0
        // or less the loop never runs and "" is returned. Example: 3 gives at most three POSTs,
        // stopping at the first non-empty body.
        for (int i = 0; i < maxRetryTimes; i++)
        {
            response = postRequest(request);
            if (!TextUtils.isEmpty(response))
            {
                break;
            }
        }
        return response;
    }

    private static String postRequest(RequestData request)
    {
        String requestUrl = request.getUrl();
        // The body sent is the result of buildQueryString; getQuery is only logged.
        String postEntity = request.buildQueryString();
        String requestParams = request.getQuery();
        LogUtil.info("TempGetTokenNetworkUtil=========> requestUrl : " + requestUrl);
        LogUtil.info("TempGetTokenNetworkUtil=========> requestParams : " + requestParams);
        String response = "";
        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        HttpURLConnection httpUrlConnection = null;
        try
        {
            URL url = new URL(requestUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            // Sets 15-second limits for connecting and for each read, so a stalled server ends the
            // attempt with an exception that is caught below.
            httpUrlConnection.setConnectTimeout(15000);
            httpUrlConnection.setReadTimeout(15000);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded");
            httpUrlConnection.setRequestProperty("wToken", SDKConstants.wToken);

            outputStream = httpUrlConnection.getOutputStream();
            dataOutputStream= new DataOutputStream(outputStream);
            // Encodes the body with the platform's default charset.
            dataOutputStream.write(postEntity.getBytes());
            dataOutputStream.flush();

            response = readResponse(httpUrlConnection);
            LogUtil.info("TempGetTokenNetworkUtil=========> response : " + response );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both streams are closed and the connection is released whether or not the exchange
            // failed.
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(dataOutputStream);
            if (httpUrlConnection != null)
            {
                httpUrlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * 读取响应信息
     */
    private static String readResponse(HttpURLConnection httpUrlConnection)
    {
        String response = "";
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try
        {
            int responseCode = httpUrlConnection.getResponseCode();
            LogUtil.verbose("HttpURLConnection responseCode : " + responseCode);
            // Only HTTP 200 is read; any other status, including other 2xx codes, yields "".
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                inputStream = httpUrlConnection.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int len = 0;
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream. It
                // then decodes the whole body as UTF-8 at once, so multi-byte characters split
                // across chunks stay intact.
                while ((len = inputStream.read(data)) > 0)
                {
                    byteArrayOutputStream.write(data, 0, len);
                }
                response = new String(byteArrayOutputStream.toByteArray(), "utf-8");
                LogUtil.verbose("response : [" + response + "]");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
        return response;
    }

    /**
     * GET请求未实现，始终返回null
     */
    private static String sendGet(RequestData request, int maxRetryTimes)
    {
        return null;
    }

}
