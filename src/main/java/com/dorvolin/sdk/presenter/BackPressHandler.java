/*
 * Handles back-key presses for an AccountView with a two-press exit rule, and turns a flat JSON
 * object into a key-sorted query string. onBackKey and onBackPressed share lastBackTime, so a
 * press through either counts toward the other.
 */
package com.dorvolin.sdk.presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorvolin.sdk.app.listener.AccountView;

public class BackPressHandler {
    private AccountView callback;
    private long lastBackTime = 0;
    private Map<String, String> params = new HashMap<>();
    private String query = "";

    public BackPressHandler(AccountView callback) {
        this.callback = callback;
    }

    /**
     * When isClose is false the press navigates back and leaves the timer alone. Otherwise a
     * second press within 2000 ms closes: presses at 0 and 1500 ms close, but at 0 and 2500 ms the
     * second shows the toast again and restarts the window.
     */
    public void onBackKey(boolean isClose) {
        if (isClose) {
            long now = System.currentTimeMillis();
            if (now - lastBackTime > 2000) {
                callback.showToast("再按一次返回");
                lastBackTime = now;
            } else {
                callback.closeActivity();
            }
        } else {
            callback.goBack();
        }
    }

    /**
     * Reads every top-level key with optString, sorts entries by key in String order and joins
     * them as key=value pairs with &, inserting values as-is. For {"b":"2","a":"1"} the result is
     * a=1&b=2. Invalid JSON yields the empty string because query is reset before parsing.
     */
    public String buildSortedQuery(String body) {
        params.clear();
        query = "";
        try {
            JSONObject jsonObject = new JSONObject(body);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next() + "";
                params.put(key, jsonObject.optString(key));
            }
            List<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
            // The Object comparator casts both arguments and delegates to the typed overload,
            // which compares keys only.
            Collections.sort(entries, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    Map.Entry<String, String> h1 = (Map.Entry<String, String>) o1;
                    Map.Entry<String, String> h2 = (Map.Entry<String, String>) o2;
                    return compare(h1, h2);
                }

                public int compare(Map.Entry<String, String> h1, Map.Entry<String, String> h2) {
                    return h1.getKey().toString().compareTo(h2.getKey());
                }

            });
            for (Map.Entry<String, String> elem : entries) {
                System.out.println(elem.getKey() + ":" + elem.getValue());
                query += elem.getKey() + "=" + elem.getValue() + "&";
            }
            // 去掉末尾的"&"
            if (query.length() > 0) {
                query = query.substring(0, query.length() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > 2000) {
            callback.showToast("再按一次返回");
            lastBackTime = now;
        } else {
            callback.closeActivity();
        }
    }
}
