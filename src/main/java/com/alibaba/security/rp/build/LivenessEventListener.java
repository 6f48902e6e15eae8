package com.alibaba.security.rp.build;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

/**
 * The liveness detector's events: its start runs the risk check, and its outcome, once the risk
 * check is done, goes to the starter; a risky verification ends as an error.
 */
public class LivenessEventListener implements ALBiometricsEventListener {
    public final FaceVerifyStarter starter;

    public LivenessEventListener(FaceVerifyStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onBiometricsStart() {
        // Starting the risk check here lets it run while the detection goes on.
        FaceVerifyStarter.triggerRiskCheck(starter);
    }

    @Override
    public void onSuccess(ALBiometricsResult result) {
        // Waits up to ten seconds so the risk flags read next hold its result; after a timeout
        // they may not yet.
        SessionGuard.awaitRiskCheck();
        if (FaceVerifyStarter.isRiskBlocked(starter) || FaceVerifyStarter.isRiskFailed(starter)) {
            // A blocked or failed risk check turns a detected success into an error with code 0.
            FaceVerifyStarter.dispatchDetectError(starter, 0, result);
        } else {
            FaceVerifyStarter.dispatchDetectSuccess(starter, result);
        }
    }

    @Override
    public void onError(int code, ALBiometricsResult result) {
        // Errors wait too, so the outcome follows the risk check by at most ten seconds.
        SessionGuard.awaitRiskCheck();
        FaceVerifyStarter.dispatchDetectError(starter, code, result);
    }
}
