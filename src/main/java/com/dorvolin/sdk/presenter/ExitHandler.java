/*
 * Implements a press-twice-to-exit back button and flattens a JSON object into a query string
 * sorted by key. Both back methods share lastBackTime. A press more than two seconds after the
 * last hint shows the hint again, and a press within two seconds calls exitApp. buildSortedQuery
 * reuses the params map and the query field, clearing both at the start of each call.
 */
package com.dorvolin.sdk.presenter;

import com.dorvolin.sdk.app.listener.ExitListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出回退系统连点
 */
public class ExitHandler {
    private long lastBackTime = 0;
    private ExitListener listener;

    private Map<String, String> params = new HashMap<>();
    private String query = "";

    public ExitHandler(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * Away from a web page the press goes straight to goBack and lastBackTime is left unchanged.
     * The first press always shows the hint, because lastBackTime starts at 0.
     */
    public void onBackPressed(boolean isWebViewPage) {
        if (isWebViewPage) {
            long current = System.currentTimeMillis();
            if (current - lastBackTime > 2 * 1000) {
                listener.showHint("再按一次返回");
                lastBackTime = current;
            } else {
                listener.exitApp();
            }
        } else {
            listener.goBack();
        }
    }

    /**
     * Example: {"b":"2","a":"1"} becomes a=1&b=2. Values come from optString, nested values appear
     * as their JSON text, and nothing is URL-encoded. Invalid JSON prints the stack trace and
     * returns an empty string, and so does an empty object.
     */
    public String buildSortedQuery(String queryString) {
        params.clear();
        query="";
                try {
            JSONObject jsonObject  = new JSONObject(queryString);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next() + "";
                params.put(key, jsonObject.optString(key));
            }
            List<Map.Entry<String, String>> listdata = new ArrayList<>(params.entrySet());

            Collections.sort(listdata, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                    return (entry1.getKey().toString()).compareTo(entry2.getKey());
                }
            });

            // 得到重新排序后params
            for (Map.Entry<String, String> s : listdata) {
                System.out.println(s.getKey() + ":" + s.getValue());
                query = query + s.getKey() + "=" + s.getValue() + "&";
            }
            // Drops the trailing '&'; the length guard keeps an empty object from failing here.
            if (query.length() > 0) {
                query = query.substring(0,query.length()-1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Same two-second rule as onBackPressed, without the web-page check.
     */
    public void onBack() {
        long current = System.currentTimeMillis();
        if (current - lastBackTime > 2 * 1000) {
            listener.showHint("再按一次返回");
            lastBackTime = current;
        } else {
            listener.exitApp();
        }
    }
}
