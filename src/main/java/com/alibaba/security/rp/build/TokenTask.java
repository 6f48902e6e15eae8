package com.alibaba.security.rp.build;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the memory and SDK info, then asks for the device info of the verify token.
 */
public class TokenTask implements Runnable {
    public final ClientInfoAction owner;
    public final SdkInfoHolder info;
    public final String verifyToken;
    public final ClientInfoCallback callback;

    public TokenTask(ClientInfoAction owner, SdkInfoHolder info, String verifyToken, ClientInfoCallback callback) {
        this.owner = owner;
        this.info = info;
        this.verifyToken = verifyToken;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Memory and SDK info are collected before the device info request is sent.
        info.collectMemoryAndSdkInfo();
        Map<String, Object> request = new HashMap<>();
        // The token goes as the request's only JSON field.
        request.put("verifyToken", verifyToken);
        DeviceInfoService.requestDeviceInfo(ParamsUtils.mapToJsonString(request), callback);
    }
}
