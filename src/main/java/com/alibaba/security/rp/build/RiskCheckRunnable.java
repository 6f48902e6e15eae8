package com.alibaba.security.rp.build;

import java.util.HashMap;

/**
 * Asks the server whether the verification is a risk.
 */
public class RiskCheckRunnable implements Runnable {
    public final FaceVerifyStarter starter;

    public RiskCheckRunnable(FaceVerifyStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("verifyToken", FaceVerifyStarter.getGlobalParams(starter).verifyToken);
            FaceVerifyStarter.dispatchRiskCheck(starter, params);
        } finally {
            // In finally so a throwing check still releases the waiting liveness outcome.
            SessionGuard.riskCheckDone();
        }
    }
}
