/*
 * Helpers for caller parameters: a null-or-empty check, lenient JSON parsing, and conversion of a
 * Map to a JSONObject or to its string form, which builds on mapToJson.
 */
package com.alibaba.security.rp.build;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与调用方交互用的参数常用方法
 */
public class ParamsUtils {
    public static final String TAG = "RPSDK.ParamsUtils";

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static JSONObject parseJson(String content) {
        JSONObject data = null;
        try {
            // Malformed content yields an empty object rather than null, so callers can read
            // fields with the opt methods.
            data = new JSONObject(content);
        } catch (JSONException e) {
            data = new JSONObject();
        }

        return data;
    }

    /**
     * Map转换为JSONObject
     *
     * @param map
     * @return
     */
    public static JSONObject mapToJson(Map map) {
        if (map == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        Set<?> set = map.entrySet();
        Iterator<?> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Each key must be a String or the cast throws; an entry that put rejects is logged
            // and skipped, and the rest are still added.
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Map转换为符合JSON格式的字符串
     *
     * @param map
     * @return
     */
    public static String mapToJsonString(Map map) {
        JSONObject json = mapToJson(map);
        if (json != null) {
            return json.toString();
        }
        // A null map gives an empty string here, while mapToJson returns null.
        return "";
    }
}
