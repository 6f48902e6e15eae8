/*
 * Checks the app's own granted permissions, and probes whether the microphone can actually record.
 */
package com.autonavi.foundation.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

public class PermissionUtil {

    public static boolean hasSelfPermission(Context context, String permission) {
        // Passing this process's pid and uid makes the check about the app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        // An empty array passes, since no permission fails the check.
        for (String permission : permissions) {
            if (!hasSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a recorder can be started on the microphone.
     */
    public static boolean isAudioRecordCanUse() {
        // The probe uses 8 kHz mono 16-bit input and needs only a recorder that starts, not any
        // samples.
        int sampleRate = 8000;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            // A recorder can be built and still fail to start, so the state is read back instead
            // of assumed.
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                // The recorder is released on every path, so the probe does not keep hold of the
                // microphone.
                record.release();
            }
        }
    }
}
