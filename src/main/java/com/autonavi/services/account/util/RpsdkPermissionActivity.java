/*
 * A screenless step that asks for the camera permission as soon as it is created and reports the
 * answer through the ResultReceiver passed in its intent.
 */
package com.autonavi.services.account.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Asks for the camera permission and sends 1 (granted) or 0 (refused) to the "result_receiver"
 * it was given, then finishes.
 */
public class RpsdkPermissionActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{"android.permission.CAMERA"}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers to other request codes are ignored, and the activity is not finished for them.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // Empty grantResults, as from an interrupted request, count as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        // Without a receiver the answer is dropped, but the activity still finishes.
        if (receiver != null) {
            receiver.send(granted ? 1 : 0, null);
        }
        finish();
    }
}
