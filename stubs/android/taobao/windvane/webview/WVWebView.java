/*
 * Stand-in for the hybrid web container's WebView: the page calls
 * WindVane.call(plugin, action, params, callbackId), which runs the registered plug-in; answers
 * go back to WindVane.onSuccess / onFailure in the page.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WVWebView extends WebView implements IWVWebView {
    private final Map<String, WVApiPlugin> mPlugins = new HashMap<>();

    public WVWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WindVane");
    }

    /**
     * Runs the plug-in's action; false when no plug-in of that name is registered or it does not
     * take the action.
     */
    @JavascriptInterface
    public boolean call(String pluginName, String action, String params, String callbackId) {
        WVApiPlugin plugin = mPlugins.get(pluginName);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(pluginName);
            if (plugin == null) {
                return false;
            }
            plugin.initialize(getContext(), this);
            mPlugins.put(pluginName, plugin);
        }
        return plugin.execute(action, params, new WVCallBackContext(this, callbackId));
    }
}
