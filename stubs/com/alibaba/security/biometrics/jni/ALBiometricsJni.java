/*
 * Stand-in for the liveness SDK's native library (a device's library that cannot be had here).
 */
package com.alibaba.security.biometrics.jni;

public class ALBiometricsJni {
    public static final String VERSION = "3.0.0";

    /**
     * The SDK's version tagged with the verification it runs for.
     */
    public static String getVersionTag(String verifyToken) {
        return VERSION + "." + Integer.toHexString(verifyToken == null ? 0 : verifyToken.hashCode());
    }
}
