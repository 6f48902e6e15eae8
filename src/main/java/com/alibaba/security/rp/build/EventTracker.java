package com.alibaba.security.rp.build;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The verification's tracked events, tagged with the verify token and written to Android's log.
 * The latest events are kept in memory.
 */
public class EventTracker {
    public static final String TAG = "RPEventTracker";
    /**
     * Only the newest 100 events are kept; the 101st drops the oldest.
     */
    private static final int MAX_EVENTS = 100;
    private static final List<JSONObject> sEvents = new ArrayList<>();
    /**
     * Starts as "", not null, because JSONObject.put with null drops the key.
     */
    private static String sVerifyToken = "";
    private static String sPackageName = "";
    private static String sClientInfo;

    public static void setVerifyToken(String verifyToken) {
        sVerifyToken = verifyToken;
    }

    public static void init(Context context) {
        if (context != null) {
            sPackageName = context.getPackageName();
        }
    }

    public static void recordClientInfo(String clientInfo) {
        sClientInfo = clientInfo;
    }

    public static void track(String page, String event, Map<String, String> params) {
        track(0, page, event, params);
    }

    public static void track(int level, String page, String event, Map<String, ?> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("level", level);
            json.put("page", page);
            json.put("event", event);
            // A null map is logged as an empty params object.
            json.put("params", ParamsUtils.mapToJson(params == null ? new HashMap<String, Object>() : params));
            json.put("verifyToken", sVerifyToken);
            json.put("package", sPackageName);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        Log.i(TAG, json.toString());
        // Every access to sEvents holds its lock, since events come from several threads.
        synchronized (sEvents) {
            sEvents.add(json);
            if (sEvents.size() > MAX_EVENTS) {
                sEvents.remove(0);
            }
        }
    }

    public static void trackException(String type, String page, String message, String code, String detail, Map<String, ?> extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("message", message);
        params.put("code", code);
        params.put("detail", detail);
        // extra is stored as its toString text, or null when absent.
        params.put("extra", extra == null ? null : extra.toString());
        track(1, page, "exception", params);
    }

    public static List<JSONObject> getEvents() {
        synchronized (sEvents) {
            // A copy, so callers can iterate while other threads add events.
            return new ArrayList<>(sEvents);
        }
    }
}
