/*
 * Stand-in for the hybrid web container's callback context: hands an action's result JSON to the
 * page, on the main thread, as WindVane.onSuccess(id, json) or WindVane.onFailure(id, json).
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView mWebView;
    private final String mCallbackId;

    public WVCallBackContext(IWVWebView webView, String callbackId) {
        mWebView = webView;
        mCallbackId = callbackId;
    }

    public void success() {
        WVResult result = new WVResult();
        result.setSuccess();
        success(result);
    }

    public void success(WVResult result) {
        fire("WindVane.onSuccess", result);
    }

    public void error() {
        error(new WVResult());
    }

    public void error(WVResult result) {
        fire("WindVane.onFailure", result);
    }

    private void fire(String function, WVResult result) {
        final String script = function + "(" + JSONObject.quote(mCallbackId) + "," + result.toJsonString() + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }
}
