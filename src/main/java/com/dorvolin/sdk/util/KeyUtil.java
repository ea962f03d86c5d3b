/*
 * Builds a parameter string for signing: it adds the SDK token to a flat JSON object, sorts the
 * fields by name and joins them as key=value pairs separated by &. Also reads a JSON field,
 * falling back to "" when it is absent.
 */
package com.dorvolin.sdk.util;

import com.dorvolin.sdk.config.SDKConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyUtil {

    /**
     * 追加token后按照参数名的字典顺序排序，拼接成 key=value&... 形式
     */
    public static String buildSortedQuery(String json) {
        Map map = new HashMap();

        // Drops the last character, which must be the closing brace of a non-empty object, and
        // appends the token field; for {"b":"2","a":"1"} the result is a=1&b=2&token=<TOKEN>.
        // Input "{}" becomes invalid JSON, so the method returns "".
        String jsonWithToken = json.substring(0, json.length() - 1) + ",\"token\":\"" + SDKConstants.TOKEN + "\"}";
        String content = "";

        try {
            JSONObject jsonObject = new JSONObject(jsonWithToken);
            Iterator iterator = jsonObject.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = "" + iterator.next();
                // getString turns non-string values into their text form.
                map.put(key, jsonObject.getString(key));
            }

            // 将Map转换成List并排序
            List list = new ArrayList(map.entrySet());
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareKeys((Entry<String, String>) obj1, (Entry<String, String>) obj2);
                }

                public int compareKeys(Entry<String, String> en1, Entry<String, String> en2) {
                    // Case-sensitive String order, so uppercase names sort before lowercase ones.
                    return en1.getKey().toString().compareTo(en2.getKey());
                }
            });

            // 循环拼接字符串
            for (Iterator iterator2 = list.iterator(); iterator2.hasNext(); ) {
                Entry entry = (Entry) iterator2.next();
                // Keys and values are joined without any encoding.
                content = content + (String) entry.getKey() + "=" + (String) entry.getValue() + "&";
            }

            // 去最后的&
            content = content.substring(0, content.length() - 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    public static String getStringOrEmpty(JSONObject json, String name) {
        try {
            // A missing field throws, and "" is returned instead.
            return json.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
