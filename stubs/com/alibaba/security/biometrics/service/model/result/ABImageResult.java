/*
 * Stand-in for the liveness SDK's captured image: its file, JPEG bytes and face rect.
 */
package com.alibaba.security.biometrics.service.model.result;

public class ABImageResult {
    private final String mPath;
    private final byte[] mBytes;
    private final int[] mFaceRect;

    public ABImageResult(String path, byte[] bytes, int[] faceRect) {
        mPath = path;
        mBytes = bytes;
        mFaceRect = faceRect;
    }

    public String getP() {
        return mPath;
    }

    public byte[] getBf() {
        return mBytes;
    }

    public int[] getFr() {
        return mFaceRect;
    }
}
