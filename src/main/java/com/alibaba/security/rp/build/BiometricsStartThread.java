package com.alibaba.security.rp.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometrics;

/**
 * Starts the liveness detector with the verification's settings.
 */
public class BiometricsStartThread extends Thread {
    public final FaceVerifyStarter starter;
    public final Context context;
    public final Bundle config;

    public BiometricsStartThread(FaceVerifyStarter starter, Context context, Bundle config) {
        this.starter = starter;
        this.context = context;
        this.config = config;
    }

    @Override
    public void run() {
        // Runs on this thread, not the caller's; the detector's events go to the starter's
        // listener.
        ALBiometrics.start(context, config, FaceVerifyStarter.getEventListener(starter));
    }
}
