package com.alibaba.security.rp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.webview.WVWebView;

/**
 * Holds the web container's WebView that shows the verification's H5 pages.
 */
public class RPH5Activity extends Activity {
    public static final String EXTRA_URL = "url";
    /**
     * Created in onCreate; getWebView returns null before that.
     */
    private WVWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WVWebView(this);
        setContentView(mWebView);
        // Without the "url" extra the WebView stays blank.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    public WVWebView getWebView() {
        return mWebView;
    }

    public void setNavTitle(String title) {
        setTitle(title);
    }
}
