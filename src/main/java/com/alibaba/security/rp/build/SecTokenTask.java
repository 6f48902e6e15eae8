/*
 * Runs on a worker thread. It fetches the security token map synchronously and posts it to the
 * given handler as a message with what = 11, the value WuaTokenHandler checks before it reads obj.
 */
package com.alibaba.security.rp.build;

import android.os.Handler;
import android.os.Message;

import com.alibaba.security.rp.utils.OkHttpManager;

import java.util.Map;

/**
 * Handles Wua Token Post Thread + Handler
 */
public class SecTokenTask implements Runnable {
    public final AuthBridge owner;
    public final Handler handler;

    public SecTokenTask(AuthBridge owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }


    @Override
    public void run() {
        Map<String, String> result = OkHttpManager.getSecTokenMapSync();
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 11;
        message.obj = result;
        handler.sendMessage(message);
    }
}
