/*
 * Turns Ajx broadcasts into calls into a web page's JavaScript. Each broadcast is packed into JSON
 * with the callback's _action, the key and the args, sent to callJs under jsCallback.callback, and
 * then written to the action log.
 */
package com.autonavi.business.ajx3;

import com.autonavi.common.utils.ActionLogger;
import com.autonavi.jsaction.JavaScriptMethods;
import com.autonavi.jsaction.JsCallback;
import com.autonavi.minimap.ajx3.Ajx;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AjxToH5BroadcastReceiver implements Ajx.BroadcastReceiver {
    public static final String INTENT_ADD_RECEIVER = "addReceiver";
    public static final String INTENT_REMOVE_RECEIVER = "removeReceiver";
    private JavaScriptMethods javaScriptMethods;
    private JsCallback jsCallback;

    public AjxToH5BroadcastReceiver(JavaScriptMethods javaScriptMethods, JsCallback jsCallback) {
        this.javaScriptMethods = javaScriptMethods;
        this.jsCallback = jsCallback;
    }

    @Override
    public void onBroadcastReceive(String key, Object[] args) {
        JSONObject json = new JSONObject();
        try {
            // The args go in as one JSON array, stored as its string form. For example, args {1,
            // "a"} give value "[1,\"a\"]".
            JSONArray values = new JSONArray(args);
            json.put("_action", this.jsCallback._action);
            json.put("key", key);
            json.put("value", values.toString());
            this.javaScriptMethods.callJs(this.jsCallback.callback, json.toString());
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put("action", "AjxToH5MessageReceiver.onMessageReceive");
            logParams.put("key", key);
            logParams.put("value", values.toString());
            ActionLogger.log("native", "jsAction", logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
