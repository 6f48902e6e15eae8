package com.alibaba.security.rp.build;

import org.json.JSONObject;

/**
 * Hands the collected device info, or none, to the page that asked for the client info.
 */
public class ClientInfoCallback implements VerifyStepCallback {
    public final ClientInfoAction owner;

    public ClientInfoCallback(ClientInfoAction owner) {
        this.owner = owner;
    }

    @Override
    public void handleDeviceInfo(JSONObject data) {
        // Only the "result" object is sent. A reply without it sends null, the same as no device
        // info.
        owner.sendClientInfo(data.optJSONObject("result"));
    }

    @Override
    public void handleNoDeviceInfo(JSONObject data) {
        owner.sendClientInfo(null);
    }
}
