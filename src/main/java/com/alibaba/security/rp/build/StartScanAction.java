/*
 * Checks the page's scan request, builds GlobalParams from it, reshapes the JSON and hands both to
 * FaceVerifyStarter with a VerifyResultCallback for this action. Bad JSON or an empty verifyToken
 * ends with INPUT_PARAM_ERROR on the callback. Before the handoff, ossUploadToken is copied into a
 * missing uploadToken, and the extras object is merged into the top level.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.security.rp.component.scanface.beans.GlobalParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 --> Native 启动 Native 认证能力
 */
public class StartScanAction extends BaseAction {
    public static final String TAG = "Q";
    public static final int ERROR_CODE_SCAN = 159;
    public static final int MAX_NAME_LENGTH = 100;

    @Override
    public boolean execute(String jsonData) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonData);
        } catch (JSONException e) {
            json = null;
        }

        if (json == null) {
            WVResult errorResult = new WVResult();
            errorResult.addData("errorMsg", "INPUT_PARAM_ERROR");
            callback.error(errorResult);
            // Returns true even on error; the failure is reported only through the callback.
            return true;
        } else {

            // optString returns "" for a missing key, so the empty check below also covers a
            // missing token.
            String verifyToken =  json.optString("verifyToken"); // can't be null
            if (TextUtils.isEmpty(verifyToken)) {
                WVResult errorResult = new WVResult();
                errorResult.addData("errorMsg", "INPUT_PARAM_ERROR");
                callback.error(errorResult);
                return true;
            }

            String identityInfo = json.optString("identityInfo");

            GlobalParams globalParams = new GlobalParams();
            globalParams.verifyToken = verifyToken;
            // identityInfo is itself a JSON string; userName becomes its name field, or null when
            // identityInfo is empty or unparsable.
            globalParams.userName = parseName(identityInfo); // can be null
            globalParams.localModelPath = json.optString("localModelPath");
            globalParams.livenessConfig = json.optString("livenessConfig");

            if (json.has("clientInfo")) {
                globalParams.clientInfo = json.optString("clientInfo");
            }

            // clientInfo is optional; default to empty
            if (globalParams.clientInfo == null || globalParams.clientInfo.isEmpty()) {
                globalParams.clientInfo = "";
            }

            // use ossUploadToken when uploadToken is missing
            if (!json.has("uploadToken") && json.has("ossUploadToken")) {
                try {
                    // optJSONObject gives null when ossUploadToken is not an object, and putting
                    // null removes the key, so uploadToken then stays absent.
                    json.put("uploadToken", json.optJSONObject("ossUploadToken"));
                } catch (Throwable t) {
                }
            }

            // flatten extras into the top-level object
            if (json.has("extras")) {
                try {
                    JSONObject extras = json.optJSONObject("extras");
                    if (extras != null) {
                        Iterator<String> keys = extras.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Extras keys overwrite top-level keys of the same name. For example,
                            // extras {"verifyToken":"x"} replaces the verifyToken in json, while
                            // globalParams keeps the value read earlier.
                            Object value = extras.get(key);
                            json.put(key, value);
                        }

                        // Removal happens only after every key is copied. If copying throws,
                        // extras stays and the keys already copied remain at the top level.
                        json.remove("extras");
                    }
                } catch (Throwable t) {
                }
            }

            new FaceVerifyStarter().init(context, json, globalParams, new VerifyResultCallback(this));
            return true;
        }
    }

    private String parseName(String identityInfo) {
        String name = null;
        if (identityInfo != null && !identityInfo.isEmpty()) {
            try {
                JSONObject json = new JSONObject(identityInfo);
                name = json.optString("name");
            } catch (Exception e) {
                //ignore
            }
        }

        return name;
    }

}
