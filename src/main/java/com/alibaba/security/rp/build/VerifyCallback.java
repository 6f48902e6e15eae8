/*
 * Handles the outcome of the device-info step for one DeviceInfoTask. On success it sends the
 * token and client-info JSON to RPVerifyManager.start. A null or error reply is tracked and
 * reported to the task's listener as AUDIT_NOT with "-2". Otherwise it fills GlobalParams from the
 * task and the reply and starts face verification through FaceVerifyStarter with a
 * LivenessCallback. The other handlers report AUDIT_NOT: "-2" for missing device info or a network
 * error, and "-1" for a config error.
 */
package com.alibaba.security.rp.build;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.beans.GlobalParams;
import com.alibaba.security.rp.component.scanface.manager.RPVerifyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备信息获取结果的回调处理
 */
public class VerifyCallback implements VerifyStepCallback {

    public final DeviceInfoTask task;

    public VerifyCallback(DeviceInfoTask task) {
        this.task = task;
    }

    @Override
    public void handleDeviceInfo(JSONObject jsonObject) {
        Map<String, Object> extParams = new HashMap<>();
        JSONObject result;
        extParams.put("verifyToken", this.task.verifyToken);
        // Expects the "result" object that DeviceInfoService puts on its success path; it is also
        // stringified for tracking and GlobalParams.
        result = jsonObject.optJSONObject("result");
        extParams.put("clientInfo", result);
        EventTracker.recordClientInfo(result.toString());
        JSONObject startResult = RPVerifyManager.start(this.task.context, extParams);
        if (startResult == null || startResult.optBoolean("error", false)) {
            // "-2" stays as the code when the reply is null. Otherwise the reply's errorCode is
            // used, and optInt yields 0 when the key is absent.
            String errorCode = "-2";
            String errorMsg;
            Map<String, Object> map;
            if (startResult == null) {
                errorMsg = "null";
            } else {
                try {
                    errorCode = String.valueOf(startResult.optInt("errorCode"));
                    errorMsg = startResult.optString("errorMessage");
                } catch (Throwable th) {
                    th.printStackTrace();
                    errorMsg = "null";
                }
            }
            map = new HashMap<>();
            map.put("errorCode", errorCode);
            map.put("errorMsg", errorMsg);
            EventTracker.track(0, "RPVerifyManager", "startFailed", map);
            // The listener always gets "-2" here; the reply's own code and message go only to
            // tracking.
            this.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, "-2");
        } else {
            GlobalParams globalParams = new GlobalParams();
            globalParams.verifyToken = this.task.verifyToken;
            globalParams.localModelPath = this.task.localModelPath;
            globalParams.clientInfo = result.toString();
            // A missing key leaves acceleration off and the liveness config empty.
            globalParams.localAccelerateOpen = startResult.optBoolean("localAccelerateOpen", false);
            globalParams.livenessConfig = startResult.optString("livenessConfig", "");
            FaceVerifyStarter faceVerifyStarter = new FaceVerifyStarter();
            // The LivenessCallback receives this handler and the client-info object, so later
            // liveness steps can reach the task and the same client info.
            faceVerifyStarter.init(this.task.context, startResult, globalParams, new LivenessCallback(this, result));
        }
    }

    @Override
    public void handleNoDeviceInfo(JSONObject jsonObject) {
        Map<String, Object> extParams = new HashMap<>();
        extParams.put("errorCode", -2);
        extParams.put("errorMsg", "NO_DEVICE_INFO");
        EventTracker.track(0, "RPVerifyManager", "getDeviceInfo", extParams);
        // Same listener code as a failed start, but tracked under the getDeviceInfo event name.
        this.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, "-2");
    }

    @Override
    public void handleConfigError(JSONObject jsonObject) {
        this.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, "-1");
    }

    @Override
    public void handleNetworkError(JSONObject jsonObject) {
        Map<String, Object> extParams = new HashMap<>();
        extParams.put("errorCode", -2);
        extParams.put("errorMsg", "网络异常，请检查您的网络后重试");
        // The tracked message is a user-facing Chinese network-error text; the listener still
        // receives "-2".
        EventTracker.track(0, "RPVerifyManager", "getDeviceInfoFailed", extParams);
        this.task.listener.onAuditResult(RPSDK.AUDIT.AUDIT_NOT, "-2");
    }
}
