/*
 * Stand-in for the face liveness SDK's scan screen (a camera device that cannot be had here). It
 * reads the extras it is given, captures one JPEG of the face to the app's external files folder
 * <extra_approot>/stface/0.jpg, reports success through STCallbackImpl and finishes. Started after
 * setShouldFinished(true), it finishes at once.
 */
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.sensetime.liveness.motion.call.STCallback;
import com.sensetime.liveness.motion.call.STCallbackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MotionLivenessActivity extends Activity {
    private int[] mSequences;
    private int mTimeout;
    private int mDifficulty;
    private float mThreshold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (STCallbackImpl.getInstance().isShouldFinished()) {
            finish();
            return;
        }
        mSequences = getIntent().getIntArrayExtra("extra_sequences");
        mTimeout = getIntent().getIntExtra("extra_timeout", 10);
        mDifficulty = getIntent().getIntExtra("extra_difficulty", 1);
        mThreshold = getIntent().getFloatExtra("extra_threshold", 0.95f);
        File dir = new File(getExternalFilesDir(null), getIntent().getStringExtra("extra_approot") + "/stface");
        dir.mkdirs();
        Map<String, String> result = new HashMap<>();
        Bitmap face = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(230, 180, 150));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "0.jpg"))) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            result.put("result_status_code", "1");
            result.put("result_sdk_error_code", "");
        } catch (IOException e) {
            result.put("result_status_code", "-1");
            result.put("result_sdk_error_code", "IO");
        }
        result.put("result_cloud_internal_error", "");
        STCallback callback = STCallbackImpl.getInstance().getCallback();
        if (callback != null) {
            callback.callback(result);
        }
        finish();
    }
}
