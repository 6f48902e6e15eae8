/*
 * Builds the client-info JSON for one verification run and reports it through a
 * VerifyStepCallback. It reads verifyToken from the request and starts from fresh app and device
 * maps taken from SdkInfoHolder. It adds a version tag that the native biometrics library derives
 * from that token, and the wuaToken and umidToken from OkHttpManager. On success the callback's
 * handleDeviceInfo receives {"result": clientInfo}. An unparseable request or an empty result
 * instead sends {"errorMsg": "NO_INFO"} to handleNoDeviceInfo.
 */
package com.alibaba.security.rp.build;

import android.text.TextUtils;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.security.rp.utils.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoService {

    /**
     * 设备信息服务名
     */
    public final static String serviceName = "GetDeviceInfoService";

    public static final String noInfo = "NO_INFO";

    public static boolean enabled = true;
    public static boolean busy = false;

    /**
     * @param requestData {"verifyToken":"verifyToken"}
     */
    public static boolean requestDeviceInfo(String requestData, final VerifyStepCallback callback) {
        // Always returns true, even when the no-info path is taken; the real outcome reaches the
        // caller only through the callback.
        sendDeviceInfo(requestData, callback);
        return true;
    }

    public static void sendDeviceInfo(final String jsonRequestData, final VerifyStepCallback callback) {

        busy = true;
        JSONObject requestData = null;
        final JSONObject result = new JSONObject();
        try {
            requestData = new JSONObject(jsonRequestData);
        } catch (JSONException e) {
        }
        // A request string that is not a JSON object makes the constructor throw, the exception is
        // swallowed, and requestData stays null.
        if (requestData == null) {
            try {
                result.put("errorMsg", noInfo);
            } catch (JSONException e) {
            }
            callback.handleNoDeviceInfo(result);
            return;
        }

        final String verifyToken = requestData.optString("verifyToken", "");
        Map<String, Object> appAndDeviceInfo = SdkInfoHolder.getInstance().getAppAndDeviceInfo();
        // The nested maps come from a new map built by getAppAndDeviceInfo, so adding keys here
        // does not alter the holder.
        Map<String, Object> applicationInfo = (Map<String, Object>) appAndDeviceInfo.get("appInfo");
        if (applicationInfo == null) {
            applicationInfo = new HashMap<String, Object>();
        }
        String versionTag = ALBiometricsJni.getVersionTag(verifyToken);
        applicationInfo.put("versionTag", StringTools.convertVersionTag(versionTag));
        // The nested map is replaced by a JSONObject before the outer map is converted, so the
        // final JSON nests objects rather than map strings.
        appAndDeviceInfo.put("appInfo", ParamsUtils.mapToJson(applicationInfo));
        Map<String, Object> deviceInfo = (Map<String, Object>) appAndDeviceInfo.get("deviceInfo");
        if (deviceInfo == null) {
            deviceInfo = new HashMap<String, Object>();
        }
        Map<String, String> secTokenMap = OkHttpManager.getSecTokenMapSync();
        deviceInfo.put("wuaToken", secTokenMap.get("wuaToken"));
        deviceInfo.put("umidToken", secTokenMap.get("umidToken"));
        appAndDeviceInfo.put("deviceInfo", ParamsUtils.mapToJson(deviceInfo));
        JSONObject mapToJson = ParamsUtils.mapToJson(appAndDeviceInfo);
        if (mapToJson == null || TextUtils.isEmpty(mapToJson.toString())) {
            try {
                result.put("errorMsg", noInfo);
            } catch (JSONException e) {
            }
            callback.handleNoDeviceInfo(result);
            return;
        }
        try {
            result.put("result", mapToJson);
        } catch (JSONException e) {
        }
        // The result key matches what VerifyCallback.handleDeviceInfo reads back with
        // optJSONObject.
        callback.handleDeviceInfo(result);
    }
}
