/*
 * Records an analytics event from the page. pageName, eventId and params are each optional and
 * read separately, then passed to EventTracker.track and acknowledged with success. Only a body
 * that is not valid JSON fails, with UNKNOWN_ERROR and a return of false.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native 向 H5 页面提供打点接口
 */
public class TrackEventAction extends BaseAction {
    public static final String UNKNOWN_ERROR_CODE = "UNKNOWN_ERROR";

    @Override
    public boolean execute(String jsonData) {
        String pageName = null;
        String eventId = null;
        Map<String, String> eventparams = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(jsonData);
            try {
                pageName = json.getString("pageName");
            } catch (Exception exception) {
                //ignore  optional param
            }

            try {
                eventId = json.getString("eventId");
            } catch (Exception exception) {
                //ignore optional param
            }

            try {
                // A failure partway, such as a value getString cannot return, keeps the pairs read
                // so far in eventparams, and the event is still tracked.
                JSONObject params = json.getJSONObject("params");
                Iterator it = params.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String keyvalue = params.getString(key);
                    eventparams.put(key, keyvalue);
                }
            } catch (Exception exception) {
                //ignore
            }

            // pageName or eventId is null here when it was absent.
            EventTracker.track(pageName, eventId, eventparams);

            callback.success();
            return true;
        } catch (JSONException e) {
            WVResult errorResult = new WVResult();
            errorResult.addData("errorMsg", UNKNOWN_ERROR_CODE);
            callback.error(errorResult);
            return false;
        }
    }
}
