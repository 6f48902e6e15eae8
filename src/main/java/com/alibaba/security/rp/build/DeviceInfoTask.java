/*
 * Runnable that starts a verification. run wraps verifyToken in a JSON request and passes it to
 * DeviceInfoService.requestDeviceInfo. It also passes a VerifyCallback bound to this task, which
 * later reads the task's token, listener, context and model path.
 */
package com.alibaba.security.rp.build;

import android.content.Context;

import com.alibaba.security.rp.RPSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取设备信息并启动认证的任务
 */
public final class DeviceInfoTask implements Runnable {
    public final String verifyToken; // 验证token
    public final RPSDK.RPCompletedListener listener; // 结果回调
    public final Context context;
    public final String localModelPath;

    public DeviceInfoTask(String verifyToken, RPSDK.RPCompletedListener completedListener, Context context, String localModelPath) {
        this.verifyToken = verifyToken;
        this.listener = completedListener;
        this.context = context;
        this.localModelPath = localModelPath;
    }

    @Override
    public final void run() {
        // The only key sent is verifyToken, which DeviceInfoService reads with optString.
        Map<String, Object> extParams = new HashMap<>();
        extParams.put("verifyToken", this.verifyToken);
        DeviceInfoService.requestDeviceInfo(ParamsUtils.mapToJsonString(extParams), new VerifyCallback(this));
    }
}
