/*
 * Stand-in for the face recognizer (a device's native library that cannot be had here): the
 * feature is the photo's brightness on an 8 x 8 grid, each cell 0-1.
 */
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

public class FaceRecognizerFactory {
    private static final int GRID = 8;
    private static final IFaceRecognizer sRecognizer = new IFaceRecognizer() {
        @Override
        public int init(Context context, Bundle config) {
            return 0;
        }

        @Override
        public FaceFeature extractFeature(Bitmap bitmap) {
            if (bitmap.getWidth() < GRID || bitmap.getHeight() < GRID) {
                return null;
            }
            float[] data = new float[GRID * GRID];
            for (int gy = 0; gy < GRID; gy++) {
                for (int gx = 0; gx < GRID; gx++) {
                    int pixel = bitmap.getPixel(gx * bitmap.getWidth() / GRID, gy * bitmap.getHeight() / GRID);
                    data[gy * GRID + gx] = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 765f;
                }
            }
            return new FaceFeature(data);
        }

        @Override
        public String getVersion() {
            return "1.0";
        }
    };

    public static IFaceRecognizer getInstance() {
        return sRecognizer;
    }
}
