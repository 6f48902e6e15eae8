/*
 * Captures 8000 Hz mono 16-bit microphone audio on its own thread and passes it to the PCM
 * consumer in frames of 160 samples, each 20 ms. start() creates and starts the AudioRecord and
 * the loop thread; stop() clears the flag, interrupts the thread and releases the recorder. The
 * loop rebuilds the AudioRecord after 1200 consecutive error codes or 5000 consecutive short
 * reads. On the 40th short-read rebuild since start() it stops the whole manager instead.
 */
package com.autonavi.business.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.autonavi.common.utils.ActionLogger;

import java.util.HashMap;
import java.util.Map;

public class AmrRecorder implements AmrSupporter.OnOffSwitcher, Runnable {
    private static final boolean DEBUG = false;
    private static String TAG="AudioRecorder";
    public static final int FRAME_SIZE = 160;       // 1 channel, 16 bit width
    private static final int SAMPLE_RATE = 8000;

    // volatile: stop() clears it on another thread while run() loops on it
    private volatile boolean mIsRecording;
    private AudioRecord mAudioRecord;
    private Thread mRunningThread;
    private AmrSupporter.PcmConsumer mPcmConsumer;
    private short[] mAudioBuffer;

    /**
     * Counts consecutive ERROR_INVALID_OPERATION or ERROR_BAD_VALUE reads; any other result resets
     * it.
     */
    private int error_count;
    private final int CONTROLLER_COUNT = 5000;
    /**
     * Short-read rebuilds since start(); only start() resets it, so it spans rebuilds within one
     * session.
     */
    private int tryCount = 0;
    /**
     * Each of these timestamps limits its log message to one per 15 seconds.
     */
    private long mLastErrorLogTime = 0;
    private long mLastShortReadLogTime = 0;

    public void setPcmConsumer(AmrSupporter.PcmConsumer pcmConsumer) {
        mPcmConsumer = pcmConsumer;
    }

    //连续读取长度异常的次数
    private int read_zero_count = 0;
    @Override
    public void start() {
        // Counters reset even when already recording, so a repeated start() also restarts the
        // error thresholds.
        read_zero_count = 0;
        error_count = 0;
        tryCount = 0;

        if(mIsRecording == false) {
            initAudioRecord();

            mIsRecording = true;
            mRunningThread = new Thread(this);
            mRunningThread.start();
        }
    }

    private void initAudioRecord(){
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // read() asks for FRAME_SIZE shorts, so this must hold at least 160, which means a minimum
        // buffer of 320 bytes or more.
        mAudioBuffer = new short[bufferSize / 2];//记录录音样本

        //开始录音
        mAudioRecord.startRecording();
    }

    private void reStartRecord() {
        try {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new AudioRecord replaces the old one while mIsRecording stays true, so run() carries
        // on reading from it.
        initAudioRecord();
    }

    @Override
    public void stop() {
        if (mIsRecording) {
            read_zero_count = 0;
            mIsRecording = false;
            mRunningThread.interrupt();
            mRunningThread = null;
            mAudioRecord.stop();
            mAudioRecord.release();
        }
    }

    @Override
    public void run() {
        Map<String, String> map =  new HashMap<>();
        map.put("action","AmrRecorder Thread run()");
        ActionLogger.log("native", "audio_record",map);
        while (mIsRecording) {
            int read = mAudioRecord.read(mAudioBuffer, 0, FRAME_SIZE);

            if (read == AudioRecord.ERROR_INVALID_OPERATION || read == AudioRecord.ERROR_BAD_VALUE)  {
                error_count++;
                // Error codes are skipped, not fed on; only after 1200 in a row is the recorder
                // rebuilt.
                if(error_count >= 1200) {
                    if((System.currentTimeMillis()-mLastErrorLogTime) > 15000) {
                        mLastErrorLogTime = System.currentTimeMillis();
                        addAlc(read, "error code");
                    }
                    reStartRecord();
                    error_count = 0;
                }
                continue;
            } else {
                error_count = 0;
            }

            if (read != FRAME_SIZE) {
                read_zero_count++;
                if(read_zero_count >= CONTROLLER_COUNT) {
                    if((System.currentTimeMillis()-mLastShortReadLogTime) > 15000) {
                        mLastShortReadLogTime = System.currentTimeMillis();
                        addAlc(read, "read != 160");
                    }
                    tryCount++;
                    // For example, the 20th short-read rebuild is logged, and the 40th stops
                    // everything instead of rebuilding.
                    if (tryCount % 20 == 0) {
                        addAlc(read, "try 20, stop + start");
                    }
                    if (tryCount % 40 == 0) {
                        // stop() has released the recorder; none is made again
                        AmrAudioRecordManager.getInstance().stop();
                        break;
                    }
                    reStartRecord();
                    read_zero_count = 0;
                }
            } else {
                read_zero_count = 0;
            }

            // Short reads are still fed, with the count actually read.
            mPcmConsumer.onPcmFeed(mAudioBuffer, read);
        }
    }

    private void addAlc(int read ,String msg) {
        Map<String, String> map =  new HashMap<>();
        map.put("action","AudioRecord.reInit");
        map.put("msg",msg);
        map.put("tryCount", tryCount + "");
        map.put("read" , String.valueOf(read));
        ActionLogger.log("native", "audio_record",map);
    }
}
