package com.alibaba.security.rp.build;

import org.json.JSONObject;

/**
 * The outcomes of the verification's steps: device info, liveness and submit. Each callback
 * answers those of the step it follows.
 */
public interface VerifyStepCallback {
    /**
     * Each method is a no-op by default. An outcome a callback does not override is dropped
     * silently.
     */
    default void handleDeviceInfo(JSONObject data) {
    }

    default void handleNoDeviceInfo(JSONObject data) {
    }

    default void handleConfigError(JSONObject data) {
    }

    default void handleNetworkError(JSONObject data) {
    }

    default void onSuccess(JSONObject data) {
    }

    default void onFailure(JSONObject data) {
    }

    default void onNetworkError(JSONObject data) {
    }

    default void onError(JSONObject data) {
    }

    default void onFinish(JSONObject data) {
    }

    default void onFail(JSONObject data) {
    }

    default void onCancel(JSONObject data) {
    }
}
