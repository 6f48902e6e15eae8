/*
 * Stand-in for the liveness SDK's camera and face detector (a device that cannot be had here).
 * start runs the actions of the "strategy" it is given, one camera frame each, and reports a
 * result with the quality, global and local JPEG images, an image list per action and the face
 * rect. The user's next cancel (code 159) or a detector error comes from cancelNext / failNext.
 */
package com.alibaba.security.biometrics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.result.ABActionResult;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ALBiometrics {
    public static final int RESULT_CANCEL = 159;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 320;
    private static volatile int sNextError;

    public static void cancelNext() {
        sNextError = RESULT_CANCEL;
    }

    public static void failNext(int code) {
        sNextError = code;
    }

    public static void start(Context context, Bundle config, ALBiometricsEventListener listener) {
        listener.onBiometricsStart();
        ALBiometricsResult result = new ALBiometricsResult();
        int error = sNextError;
        sNextError = 0;
        if (error != 0) {
            result.r = error;
            listener.onError(error, result);
            return;
        }
        File dir = new File(context.getCacheDir(), "biometrics");
        dir.mkdirs();
        int[] faceRect = {WIDTH / 4, HEIGHT / 4, WIDTH / 2, HEIGHT / 2};
        int[] strategy = config.getIntArray("strategy");
        if (strategy != null) {
            for (int i = 0; i < strategy.length; i++) {
                List<ABImageResult> images = new ArrayList<>();
                images.add(capture(dir, "action" + i, i + 1, faceRect, false));
                result.as.add(new ABActionResult(strategy[i], images));
            }
        }
        result.qi = capture(dir, "quality", 0, faceRect, false);
        result.gi = capture(dir, "global", 0, faceRect, false);
        result.li = capture(dir, "local", 0, faceRect, true);
        listener.onSuccess(result);
    }

    /**
     * One camera frame with the face at the rect; the local image is the face alone.
     */
    private static ABImageResult capture(File dir, String name, int pose, int[] rect, boolean local) {
        Bitmap frame = Bitmap.createBitmap(local ? rect[2] : WIDTH, local ? rect[3] : HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(200, 210, 220));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 180, 150 - pose * 10));
        float left = local ? 0 : rect[0];
        float top = local ? 0 : rect[1];
        canvas.drawOval(new RectF(left, top, left + rect[2], top + rect[3]), paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] bytes = out.toByteArray();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (IOException e) {
            file = null;
        }
        return new ABImageResult(file == null ? null : file.getPath(), bytes, rect);
    }
}
