package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONObject;

/**
 * Hands the face scan's outcome to the page that started it.
 */
public class VerifyResultCallback implements VerifyStepCallback {
    public final StartScanAction owner;

    public VerifyResultCallback(StartScanAction owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish(JSONObject data) {
        WVResult result = new WVResult();
        result.setData(data);
        result.setSuccess();
        // owner.callback is read when the result arrives, not when the scan started.
        owner.callback.success(result);
    }

    @Override
    public void onFail(JSONObject data) {
        WVResult result = new WVResult();
        result.setData(data);
        // Without setSuccess the page sees a failure carrying the same data.
        owner.callback.error(result);
    }

    @Override
    public void onCancel(JSONObject data) {
        // A cancel reaches the page as an error, the same as a failure.
        onFail(data);
    }
}
