package com.alibaba.security.rp.build;

import com.alibaba.security.rp.R;
import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.manager.RPVerifyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This handles the liveness result. Only success without errorCode 3204 goes on to submit, and
 * SubmitCallback then reports the final result.
 */
public class LivenessCallback implements VerifyStepCallback {

    /**
     * Its task supplies the listener, context and verify token of the running verification.
     */
    public final VerifyCallback callback;

    public final JSONObject clientInfo;

    public LivenessCallback(VerifyCallback owner, JSONObject clientInfo) {
        callback = owner;
        this.clientInfo = clientInfo;
    }

    /**
     * Reports the fixed code "-1", not RPSDK's stored error code.
     */
    @Override
    public void onFailure(JSONObject data) {

        // 认证失败
        callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, String.valueOf(-1));
    }

    @Override
    public void onSuccess(JSONObject data) {
        // Null data keeps -1 and, like any code other than 3204, proceeds to submit. A missing
        // errorCode reads as 0.
        int errorCode = -1;
        if (data != null) {
            // A numeric string such as "3204" also counts, since optInt converts it; a non-numeric
            // value reads as 0.
            errorCode = data.optInt("errorCode");
        }

        // Code 3204 is tracked with the fail_liveness_limited text and ends the flow without
        // submitting.
        if (errorCode == 3204) {
            Map<String, Object> events = new HashMap<String, Object>();
            events.put("errorCode", 3204);
            // The text goes only into the tracked event. The listener gets the stored code
            // instead.
            events.put("errorMsg", callback.task.context.getResources().getString(R.string.fail_liveness_limited));
            EventTracker.track(0, "RPVerifyManager", "livenessFailed", events);
            // The stored code is null if none was set or resetState cleared it.
            callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, RPSDK.getErrorCode());
        } else {

            // 提交认证结果
            Map<String, Object> result = new HashMap<String, Object>();
            // The submit payload holds the task's verifyToken and the clientInfo passed to the
            // constructor.
            result.put("verifyToken", callback.task.verifyToken);
            result.put("clientInfo", clientInfo);

            // Runs on the calling thread and blocks for the network call; SubmitCallback gets the
            // reply.
            RPVerifyManager.submit(callback.task.context, result, new SubmitCallback(this));
        }
    }

    /**
     * A finished liveness goes on as a success; a failed or cancelled one reports the code RPSDK
     * carries.
     */
    @Override
    public void onFinish(JSONObject data) {
        onSuccess(data);
    }

    /**
     * Fail and cancel are not told apart: both report RPSDK's stored error code.
     */
    @Override
    public void onFail(JSONObject data) {
        onError(data);
    }

    @Override
    public void onCancel(JSONObject data) {
        onError(data);
    }

    @Override
    public void onNetworkError(JSONObject data) {

        // 网络异常
        Map<String, Object> events = new HashMap<String, Object>();
        // -2 marks a network error for the listener, distinct from -1 for a failure.
        events.put("errorCode", -2);
        events.put("errorMsg",
                "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u540e\u91cd\u8bd5");
        EventTracker.track(0, "RPVerifyManager", "livenessFailed", events);

        // 网络异常
        callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, String.valueOf(-2));
    }

    @Override
    public void onError(JSONObject data) {
        // data is not read here; the code comes from RPSDK.getErrorCode.
        String result = RPSDK.getErrorCode();
        callback.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, result);
    }
}
