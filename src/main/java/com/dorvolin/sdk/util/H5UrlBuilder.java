/*
 * Builds web-page URLs by filling stored templates with request values. Each builder runs the
 * inherited init(context) and reads a template from the "SysInfo" preferences under its own key.
 * It splits that template on "&" and appends, after each piece, one value from the inherited
 * getters: app id, user id, token, channel id, timestamp and sign, in that order. Only the
 * account-center URL adds two more pieces. One shared instance is reached through getInstance.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.entity.request.RequestData;

public class H5UrlBuilder extends RequestData
{
    /**
     * Lazily created instance shared by all callers; it is assigned only inside the synchronized
     * block in getInstance.
     */
    private static H5UrlBuilder instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static H5UrlBuilder getInstance()
    {
        if (instance == null)
        {
            synchronized (H5UrlBuilder.class)
            {
                if (instance == null)
                {
                    instance = new H5UrlBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain one; passes null to the RequestData
     * constructor.
     */
    private H5UrlBuilder()
    {
        super(null);
    }

    public String getServiceUrl(Context context)
    {
        // Runs the inherited initialization with this context first; the getters appended below
        // are read only after it.
        init(context);
        // Mode 0 is Context.MODE_PRIVATE, so this is the same file that getBbsUrl opens with the
        // named constant.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", 0);
        String param = sharedPreferences.getString("service", "");
        // The template needs at least six "&"-separated pieces, each ending where a value goes in.
        // Example: "u?a=&b=&c=&d=&e=&f=" becomes "u?a=APP&b=USER&c=TOKEN&d=CH&e=TS&f=SIGN", with
        // the getters supplying the capitalized parts.
        String[] split = param.split("&");
        StringBuffer buffer = new StringBuffer();

        try
        {
            // The "&" removed by split is added back between each filled pair.
            buffer.append(split[0]).append(getAppId()).append("&").append(split[1]).append(getUserId()).append("&").append(split[2]).append(getToken()).append("&").append(split[3]).append(getChannelId()).append("&").append(split[4]).append(getTimestamp()).append("&").append(split[5]).append(getSign());
        }
        catch (Exception e)
        {
            // If the template has fewer pieces than needed, indexing past the end throws during
            // the chain and the partial buffer is returned. An unset key splits into one empty
            // piece, so the result is only the app id followed by "&".
            e.printStackTrace();
        }
        LogUtil.info("H5url----------> getServiceUrl : " + buffer.toString());
        return buffer.toString();
    }

    public String getGiftUrl(Context context)
    {
        init(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", 0);
        // Same building rule as getServiceUrl, using the "gift" template.
        String param = sharedPreferences.getString("gift", "");
        String[] split = param.split("&");
        StringBuffer buffer = new StringBuffer();

        try
        {
            buffer.append(split[0]).append(getAppId()).append("&").append(split[1]).append(getUserId()).append("&").append(split[2]).append(getToken()).append("&").append(split[3]).append(getChannelId()).append("&").append(split[4]).append(getTimestamp()).append("&").append(split[5]).append(getSign());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.info("H5url----------> getGiftUrl : " + buffer.toString());
        return buffer.toString();
    }

    /**
     * Same as the other builders plus two more pieces: the stored auto-login flag for the current
     * username and the caller's vIppinfo. The "account" template therefore needs eight pieces.
     */
    public String getAccountCenterUrl(Context context, String vIppinfo)
    {
        init(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", 0);
        String param = sharedPreferences.getString("account", "");
        String[] split = param.split("&");
        StringBuffer buffer = new StringBuffer();
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("autoLoginInfo", 0);
        // Looks up the flag in "autoLoginInfo", keyed by the username AccountStorage reports, and
        // defaults to "0" when no entry exists.
        String autoLogin = sharedPreferences2.getString(AccountStorage.getUsername(context), "0");
        try
        {
            buffer.append(split[0]).append(getAppId())
                    .append("&").append(split[1]).append(getUserId())
                    .append("&").append(split[2]).append(getToken())
                    .append("&").append(split[3]).append(getChannelId())
                    .append("&").append(split[4]).append(getTimestamp())
                    .append("&").append(split[5]).append(getSign())
                    .append("&").append(split[6]).append(autoLogin)
                    .append("&").append(split[7]).append(vIppinfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.info("H5url----------> getAccountCenterUrl : " + buffer.toString());
        return buffer.toString();
    }

    public String getLoginBeforeNoticeUrl(Context context)
    {
        init(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", 0);
        // Uses the "login_before_notice" template and needs six pieces, as in getServiceUrl.
        String param = sharedPreferences.getString("login_before_notice", "");
        String[] split = param.split("&");
        StringBuffer buffer = new StringBuffer();

        try
        {
            buffer.append(split[0]).append(getAppId()).append("&")
                    .append(split[1]).append(getUserId()).append("&")
                    .append(split[2]).append(getToken()).append("&")
                    .append(split[3]).append(getChannelId()).append("&")
                    .append(split[4]).append(getTimestamp()).append("&")
                    .append(split[5]).append(getSign());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.info("H5url----------> getLoginBeforeNoticeUrl : " + buffer.toString());
        return buffer.toString();
    }

    public String getLoginAfterNoticeUrl(Context context)
    {
        init(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", 0);
        // Uses the "login_after_notice" template and needs six pieces, as in getServiceUrl.
        String param = sharedPreferences.getString("login_after_notice", "");
        String[] split = param.split("&");
        StringBuffer buffer = new StringBuffer();

        try
        {
            buffer.append(split[0]).append(getAppId()).append("&")
                    .append(split[1]).append(getUserId()).append("&")
                    .append(split[2]).append(getToken()).append("&")
                    .append(split[3]).append(getChannelId()).append("&")
                    .append(split[4]).append(getTimestamp()).append("&")
                    .append(split[5]).append(getSign());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.info("H5url----------> getLoginAfterNoticeUrl : " + buffer.toString());
        return buffer.toString();
    }

    public String getLoginAfterNoticeListUrl(Context context)
    {
        init(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", 0);
        // Uses the "login_after_notice_list" template and needs six pieces, as in getServiceUrl.
        String param = sharedPreferences.getString("login_after_notice_list", "");
        String[] split = param.split("&");
        StringBuffer mNoticeUrl = new StringBuffer();

        try
        {
            mNoticeUrl.append(split[0]).append(getAppId()).append("&")
                    .append(split[1]).append(getUserId()).append("&")
                    .append(split[2]).append(getToken()).append("&")
                    .append(split[3]).append(getChannelId()).append("&")
                    .append(split[4]).append(getTimestamp()).append("&")
                    .append(split[5]).append(getSign());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.info("H5url----------> getLoginAfterNoticeListUrl : " + mNoticeUrl.toString());
        return mNoticeUrl.toString();
    }

    /**
     * Returns null; the URLs here come from the builder methods rather than from getUrl.
     */
    @Override
    public String getUrl()
    {
        return null;
    }

    public String getExitShowGameUrl(Context context)
    {
        init(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", 0);
        // Uses the "exit_show_game_list" template and needs six pieces, as in getServiceUrl.
        String param = sharedPreferences.getString("exit_show_game_list", "");
        String[] split = param.split("&");
        StringBuffer buffer = new StringBuffer();

        try
        {
            buffer.append(split[0]).append(getAppId()).append("&")
                    .append(split[1]).append(getUserId()).append("&")
                    .append(split[2]).append(getToken()).append("&")
                    .append(split[3]).append(getChannelId()).append("&")
                    .append(split[4]).append(getTimestamp()).append("&")
                    .append(split[5]).append(getSign());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.info("H5url----------> getExitShowGameUrl : " + buffer.toString());
        return buffer.toString();
    }

    public String getBbsUrl(Context context)
    {
        init(context);
        // Context.MODE_PRIVATE equals the 0 passed by the other builders, so all of them read the
        // same "SysInfo" file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SysInfo", Context.MODE_PRIVATE);
        String param = sharedPreferences.getString("bbs", "");
        String[] split = param.split("&");
        StringBuffer mBbsUrl = new StringBuffer();

        try
        {
            mBbsUrl.append(split[0]).append(getAppId()).append("&")
                    .append(split[1]).append(getUserId()).append("&")
                    .append(split[2]).append(getToken()).append("&")
                    .append(split[3]).append(getChannelId()).append("&")
                    .append(split[4]).append(getTimestamp()).append("&")
                    .append(split[5]).append(getSign());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.info("H5url----------> getBbsUrl : " + mBbsUrl.toString());
        return mBbsUrl.toString();
    }
}
