/*
 * Takes the token map posted by SecTokenTask and answers the page. It replies with success and the
 * whole map under wuaToken when the map holds a non-empty wuaToken entry. Otherwise it resets
 * AuthBridge state and replies UNKNOWN_ERROR. Messages with any other what value get no reply.
 */
package com.alibaba.security.rp.build;

import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import java.util.Map;

public class WuaTokenHandler extends Handler {
    public final AuthBridge owner;

    /**
     * The no-argument Handler constructor binds to the calling thread's looper, so this must be
     * created on a thread that has one.
     */
    public WuaTokenHandler(AuthBridge owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {

        super.handleMessage(message);
        WVResult wvResult = new WVResult();
        if (message.what == 11) {
            Map<String, String> tokens =  (Map<String, String>) message.obj;
            String result = tokens != null ? tokens.get("wuaToken") : null;
            if (!TextUtils.isEmpty(result)) {
                // The whole map, not only the wuaToken string, is sent under the wuaToken key.
                wvResult.addData("wuaToken", tokens);
                wvResult.setSuccess();
                owner.callback.success(wvResult);
            } else {
                //失败
                wvResult.addData("errorMsg", "UNKNOWN_ERROR");
                AuthBridge.resetState();
                owner.callback.error(wvResult);

            }
        }
    }
}
