/*
 * Stand-in for the face recognizer's feature of a face.
 */
package com.alibaba.security.biometrics.facerecognition;

public class FaceFeature {
    private final float[] mData;

    public FaceFeature(float[] data) {
        mData = data;
    }

    public float[] getData() {
        return mData;
    }
}
