/*
 * Forwards a broadcast from JavaScript to the message helper under a key, with the JSON value
 * array turned into a plain Object array. Each request is logged first.
 */
package com.autonavi.jsaction.action;

import android.text.TextUtils;

import com.autonavi.business.ajx3.AjxMessageHelper;
import com.autonavi.common.utils.ActionLogger;
import com.autonavi.jsaction.JsAction;
import com.autonavi.jsaction.JsCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendBroadcastAction extends JsAction
{
  public void doAction(JSONObject params, JsCallback callback)
    throws JSONException
  {
    if (getJsMethods() != null)
    {
      String key = params.optString("key");
      JSONArray valueArray = params.optJSONArray("value");
      Map<String, String> logParams = new HashMap<String, String>();
      logParams.put("action", "SendBroadcastAction");
      logParams.put("key", key);
      logParams.put("param", params.toString());
      ActionLogger.log("native", "jsAction", logParams);
      // values stays null when value is absent or not an array, so sendH5Broadcast then receives
      // null rather than an empty array.
      Object[] values = null;
      if (valueArray != null)
      {
        values = new Object[valueArray.length()];
        for (int i = 0; i < valueArray.length(); i++)
          values[i] = valueArray.get(i);
      }
      // A request with an empty key is logged but not sent.
      if (!TextUtils.isEmpty(key))
        AjxMessageHelper.getInstance().sendH5Broadcast(key, values);
    }
  }
}
