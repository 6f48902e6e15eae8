package com.autonavi.jsaction;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.jsaction.action.GetUserInfoAction;
import com.autonavi.jsaction.action.ReceiveBroadcastAction;
import com.autonavi.jsaction.action.SendBroadcastAction;
import com.autonavi.utils.CatchExceptionUtil;
import com.autonavi.utils.os.UiExecutor;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The H5 bridge of a page's WebView: JS sends {"action", "_action", "callback", ...} to send,
 * the action of that name runs, and answers go back through callJs.
 */
public class JavaScriptMethods {
    public static final String JS_INTERFACE_NAME = "jsInterface";
    /**
     * Only these names can run. Each action class needs a public no-argument constructor for
     * newInstance.
     */
    private static final HashMap<String, Class<? extends JsAction>> ACTIONS = new HashMap<>();

    static {
        ACTIONS.put("receiveBroadcast", ReceiveBroadcastAction.class);
        ACTIONS.put("sendBroadcast", SendBroadcastAction.class);
        ACTIONS.put("getUserInfo", GetUserInfoAction.class);
    }

    public final IPageContext mPageContext;
    private final WebView mWebView;

    public JavaScriptMethods(IPageContext pageContext, WebView webView) {
        mPageContext = pageContext;
        mWebView = webView;
        // JS reaches this object as jsInterface, for example jsInterface.send(json).
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    /**
     * Runs the action the JSON names; an unknown action is ignored.
     */
    @JavascriptInterface
    public void send(String json) {
        // Called on a WebView background thread. Each call gets a fresh action object. Bad JSON
        // and errors from the action are only logged.
        try {
            JSONObject params = new JSONObject(json);
            Class<? extends JsAction> cls = ACTIONS.get(params.optString("action"));
            if (cls == null) {
                return;
            }
            JsAction action = cls.newInstance();
            action.setJsMethods(this);
            // A missing callback or _action becomes an empty string through optString.
            action.doAction(params, new JsCallback(params.optString("callback"), params.optString("_action")));
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Calls the page's JS function with the JSON, on the main thread.
     */
    public void callJs(final String callback, final String json) {
        // evaluateJavascript must run on the main thread, while send arrives on a background
        // thread.
        UiExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Both strings are pasted in as they are, so json must be a valid JS expression;
                // for example, callback "cb" and json {"a":1} run cb({"a":1}).
                mWebView.evaluateJavascript(callback + "(" + json + ")", null);
            }
        });
    }
}
