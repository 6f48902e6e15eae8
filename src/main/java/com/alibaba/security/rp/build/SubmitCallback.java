/*
 * Turns the outcome of a verification submit step into a single audit result for the listener
 * reached through outer.callback.task.listener. Success with retCode 1 passes, and any other
 * success code fails with that code. A missing body, a network error or a server error gives
 * AUDIT_NOT, and both error paths record a tracking event first.
 */
package com.alibaba.security.rp.build;

import com.alibaba.security.rp.RPSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This reports the submit outcome to the task listener reached through the owning
 * LivenessCallback. Each callback calls onAuditResult exactly once.
 */
public class SubmitCallback implements VerifyStepCallback {


    /**
     * Owning LivenessCallback; its callback, task and listener must be set before any outcome
     * arrives, or dispatching the result throws a NullPointerException.
     */
    public final LivenessCallback outer;

    public SubmitCallback(LivenessCallback owner) {
        outer = owner;
    }

    @Override
    public void onFailure(JSONObject data) {

        //认证失败
        outer.callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, String.valueOf(-1));
    }

    @Override
    public void onSuccess(JSONObject data) {

        if (data != null) {
            // 认证结果
            int code = data.optInt("retCode");

            // 审核通过
            if (code == 1) {

                outer.callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_PASS, null);
            } else {

                // 认证失败
                outer.callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_FAIL, String.valueOf(code));
            }
        } else {

            // 认证失败
            outer.callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, String.valueOf(-2));
        }
    }

    @Override
    public void onNetworkError(JSONObject data) {

        // 网络异常
        Map<String, Object> events = new HashMap<String, Object>();
        events.put("errorCode", -2);
        events.put("errorMsg",
                "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u540e\u91cd\u8bd5");
        EventTracker.track(0, "RPVerifyManager", "livenessFailed", events);

        // 网络异常
        outer.callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, String.valueOf(-2));
    }

    @Override
    public void onError(JSONObject data) {

        // The -2 defaults stand when data is null. Only a retCode of 3000 or more is reported as
        // is: 3005 reports "3005", while 500 is tracked as 500 but reported as "-2". A missing
        // retCode is tracked as 0.
        int error = -2;
        String result = String.valueOf(-2);
        String message = null;

        // 服务器异常
        if (data != null) {
            try {
                error = data.optInt("retCode");

                // 大于等于3000时使用后台返回的错误码
                if (error >= 3000) {
                    result = String.valueOf(error);
                }
                message = data.optString("retMsg");
            }catch (Throwable t) {
                t.printStackTrace();
            }
        }

        Map<String, Object> events = new HashMap<String, Object>();
        events.put("errorCode", error);
        events.put("errorMsg", message);
        EventTracker.track(0, "RPVerifyManager", "submitFailed", events);

        // 服务器异常
        outer.callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, result);
    }
}
