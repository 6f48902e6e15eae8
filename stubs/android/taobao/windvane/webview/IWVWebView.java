/*
 * Stand-in for the hybrid web container's WebView interface: script evaluation in the page.
 */
package android.taobao.windvane.webview;

import android.webkit.ValueCallback;

public interface IWVWebView {
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
