/*
 * Base for bridge actions. start stores the context, web view and JS callback, then hands the raw
 * JSON to the subclass's execute. launchActivity starts a page tagged with this action's filter
 * name and can register a OneShotReceiver on that same name, so a later local broadcast with that
 * action comes back to onResult.
 */
package com.alibaba.security.rp.build;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

public abstract class BaseAction {
    public Context context;
    public WVCallBackContext callback;
    public IWVWebView webView;

    /**
     * The receiver unregisters itself after its first matching broadcast, so each launch with
     * needReceiver set adds exactly one registration.
     */
    private void registerFinishReceiver() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
        String name = getFilterName();
        IntentFilter filter = new IntentFilter();
        filter.addAction(name);
        OneShotReceiver oneShotReceiver = new OneShotReceiver(this, name, bm);
        bm.registerReceiver(oneShotReceiver, filter);
    }

    /**
     * The fields must be set before execute runs, because subclasses read callback and context
     * inside it.
     */
    public boolean start(Context context, IWVWebView webView, String jsonData, WVCallBackContext callback) {
        this.callback = callback;
        this.context = context;
        this.webView = webView;
        return execute(jsonData);
    }

    public abstract boolean execute(String jsonData);

    /*启动页面，needReceiver 为 true 时注册一次性结果接收器*/
    public void launchActivity(Intent intent, boolean needReceiver) {
        String filterName = getFilterName();
        // Passes the same name the receiver registered below filters on.
        intent.putExtra("FilterName", filterName);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (needReceiver) {
            registerFinishReceiver();
        }
    }

    public void onResult(Intent data) {
    }

    /**
     * Object.toString gives the class name plus a hash, so separate action instances normally get
     * distinct filter names.
     */
    public String getFilterName() {
        return this.toString();
    }
}
