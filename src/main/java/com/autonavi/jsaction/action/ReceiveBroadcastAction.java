/*
 * Registers or removes a listener that relays broadcasts to a JavaScript callback under a key
 * supplied by the caller. Each request is logged with its key, parameters, intent and callback
 * before it is acted on.
 */
package com.autonavi.jsaction.action;

import android.text.TextUtils;

import com.autonavi.business.ajx3.AjxMessageHelper;
import com.autonavi.business.ajx3.AjxToH5BroadcastReceiver;
import com.autonavi.common.utils.ActionLogger;
import com.autonavi.jsaction.JavaScriptMethods;
import com.autonavi.jsaction.JsAction;
import com.autonavi.jsaction.JsCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveBroadcastAction extends JsAction
{
  public void doAction(JSONObject params, JsCallback callback)
    throws JSONException
  {
    JavaScriptMethods jsMethods = getJsMethods();
    if (jsMethods != null)
    {
      String key = params.optString("key");
      // getString throws JSONException when intent is missing. That exception reaches the caller
      // before anything is logged or registered.
      String intent = params.getString("intent");
      Map<String, String> logParams = new HashMap<String, String>();
      logParams.put("action", "ReceiveBroadcastAction");
      logParams.put("key", key);
      logParams.put("param", params.toString());
      logParams.put("intent", intent);
      logParams.put("callback", callback.callback);
      logParams.put("_action", callback._action);
      ActionLogger.log("native", "jsAction", logParams);
      // An empty key does nothing beyond the log entry. Any intent other than the remove constant
      // adds a receiver bound to this bridge and callback under the key.
      if (!TextUtils.isEmpty(key))
        if (AjxToH5BroadcastReceiver.INTENT_REMOVE_RECEIVER.equals(intent))
          AjxMessageHelper.getInstance().removeBroadcastReceiver(key);
        else
          AjxMessageHelper.getInstance().addBroadcastReceiver(key, new AjxToH5BroadcastReceiver(jsMethods, callback));
    }
  }
}
