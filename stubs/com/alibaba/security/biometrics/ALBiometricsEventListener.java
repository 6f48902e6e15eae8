/*
 * Stand-in for the liveness SDK's event listener.
 */
package com.alibaba.security.biometrics;

import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

public interface ALBiometricsEventListener {
    void onBiometricsStart();

    void onSuccess(ALBiometricsResult result);

    void onError(int code, ALBiometricsResult result);
}
