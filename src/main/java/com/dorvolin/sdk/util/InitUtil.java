/*
 * Sends a one-time device activation request and records the server's "state" in the "isActive"
 * SharedPreferences under key "active". Only a stored value of "1" stops later calls from sending
 * again; any other result, including a parse failure, leads to another request on the next call.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.entity.request.ActivateRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InitUtil {

    /**
     * Static so the background thread can still write preferences after activate has returned.
     */
    private static Context appContext;

    public static void activate(final Context context) {
        appContext = context;
        LogUtil.logDebug("active the device is called");
        // The default "null" means no result has been stored yet, so the request is sent.
        if (!appContext.getSharedPreferences("isActive", Context.MODE_PRIVATE).getString("active", "null").equals("1")) {
            final ActivateRequest request = new ActivateRequest(context);
            // The network call runs off the calling thread, and no result is reported back to the
            // caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String jn = AppNetworkUtil.execute(request);
                    String state;
                    try {
                        JSONObject jo = new JSONObject(jn);
                        state = jo.getString("state");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A failed parse is stored as "null", which keeps the device eligible for
                        // activation on the next call.
                        state = "null";
                    }
                    SharedPreferences.Editor editor = appContext.getSharedPreferences("isActive", Context.MODE_PRIVATE).edit();
                    editor.putString("active", state);
                    // commit writes synchronously, which is acceptable because this runs on the
                    // worker thread.
                    editor.commit();
                }
            }).start();

        }
    }
}
