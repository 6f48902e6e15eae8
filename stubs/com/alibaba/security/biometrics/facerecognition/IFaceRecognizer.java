/*
 * Stand-in for the face recognizer's interface.
 */
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public interface IFaceRecognizer {
    int init(Context context, Bundle config);

    FaceFeature extractFeature(Bitmap bitmap);

    String getVersion();
}
