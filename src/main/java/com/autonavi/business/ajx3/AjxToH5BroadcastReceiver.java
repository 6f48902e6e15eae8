package com.autonavi.business.ajx3;

import com.autonavi.jsaction.JavaScriptMethods;
import com.autonavi.jsaction.JsCallback;
import com.autonavi.minimap.ajx3.Ajx;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionLogger;

public class AjxToH5BroadcastReceiver implements Ajx.BroadcastReceiver {
    public static final String INTENT_ADD_RECEIVER = "addReceiver";
    public static final String INTENT_REMOVE_RECEIVER = "removeReceiver";
    private JavaScriptMethods javaScriptMethods;
    private JsCallback jsCallback;

    public AjxToH5BroadcastReceiver(JavaScriptMethods javaScriptMethods, JsCallback jsCallback) {
        this.javaScriptMethods = javaScriptMethods;
        this.jsCallback = jsCallback;
    }

    @Override // com.autonavi.minimap.ajx3.Ajx.BroadcastReceiver
    public void onBroadcastReceive(String str, Object[] objArr) {
        // Forwards an Ajx broadcast to the page's JS callback as JSON with the callback's action,
        // the key, and the arguments serialised as a JSON array string.
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray(objArr);
            jSONObject.put("_action", this.jsCallback._action);
            jSONObject.put("key", str);
            jSONObject.put("value", jSONArray.toString());
            this.javaScriptMethods.callJs(this.jsCallback.callback, jSONObject.toString());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "AjxToH5MessageReceiver.onMessageReceive");
            hashMap.put("key", str);
            hashMap.put("value", jSONArray.toString());
            ActionLogger.log("native", "jsAction", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
