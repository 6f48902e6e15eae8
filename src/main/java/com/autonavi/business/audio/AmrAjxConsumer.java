/*
 * Buffers AMR frames from the encoder and passes them to JS in fixed-size chunks. Feeds are
 * appended to a buffer sized by the clamped time segment. When one no longer fits, the buffer is
 * copied, registered with CAjxBLBinaryCenter for a handle and sent to the JS callback, and the
 * file consumer is told to begin a new file. stop() flushes what remains as the last chunk.
 * setAmrConsumer must precede the first non-final flush.
 */
package com.autonavi.business.audio;

import com.autonavi.common.utils.ActionLogger;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 独立对外输出数据
 */

public class AmrAjxConsumer implements AmrSupporter.AjxConsumer , AmrSupporter.OnOffSwitcher {
    private static final boolean DEBUG = false;
    private static final String TAG="AudioRecorder";
    static final int AMR_FRAME_SIZE = 32;//单帧大小
    private JsFunctionCallback mJsFunctionCallback;
    private int mTimeSegment;
    private byte[]mBuffer;//缓存区
    private int mBufferSize;//当前的缓存已用大小
    //控制的时间单位0.02秒
    private static int mBufferRate =50;
    private boolean mIsRunning = true;
    private AmrSupporter.AmrConsumer mFileConsumer;

    public AmrAjxConsumer(int timeSegment ,JsFunctionCallback functionCallback) {
        initBuffer(timeSegment);
        mJsFunctionCallback = functionCallback;
    }

    /**
     * Clamps the segment to 10..60 and sizes the buffer at 50 frames per second of segment. For
     * example, 30 gives 1500 frames, 48000 bytes; 5 becomes 10 (16000 bytes); 90 becomes 60 (96000
     * bytes).
     */
    private void initBuffer(int timeSegment) {
        if (timeSegment >60){
            mTimeSegment = 60;
        }else if (timeSegment<10){
            mTimeSegment = 10;
        } else {
            mTimeSegment = timeSegment;
        }
        mBufferRate = mTimeSegment*50;

        mBuffer = new byte[mBufferRate*AMR_FRAME_SIZE];
    }

    @Override
    public void onAmrFeed(byte[] data, final int size) {
        byte[] data2 = new byte[size];
        System.arraycopy(data, 0, data2, 0, size);

        // Appends while free space covers the whole feed. Otherwise it flushes the full buffer
        // length, including any tail not rewritten since the last flush, and restarts the buffer
        // with this feed, which must not be longer than the buffer.
        if ((mBufferRate*AMR_FRAME_SIZE)-mBufferSize>=size){
            System.arraycopy(data2, 0, mBuffer, mBufferSize, size);
            mBufferSize += size;
        }else {
            //把数据给Js
            notifyJs(mBuffer, mBuffer.length,false);

            if (!mIsRunning) {
                mIsRunning = false;
            }
            System.arraycopy(data2, 0, mBuffer, 0, size);
            mBufferSize = size;
        }

        if (!mIsRunning) {
            mIsRunning = false;
        }
    }

    private void notifyJs(byte[] data, int length ,boolean isLast) {
        Map<String, String> map =  new HashMap<>();
        map.put("action", "notifyJs");
        map.put("isLast", String.valueOf(isLast));

        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);

        int addBinaryDataS = CAjxBLBinaryCenter.addBinaryDataS(copy);
        map.put("handle" , String.valueOf(addBinaryDataS));
        if (mJsFunctionCallback != null) {
            map.put("callback" , "success");
            mJsFunctionCallback.callback(addBinaryDataS , isLast);
        }

        if (!isLast) {
            mFileConsumer.onCreateFile();//开始记录新文件
        }

        ActionLogger.log("native", "audio_record", map);
    }

    public void setAmrConsumer(AmrSupporter.AmrConsumer fileConsumer) {
        mFileConsumer = fileConsumer;
    }

    @Override
    public void start() {
        mIsRunning = true;
    }

    @Override
    public void stop() {
        Map<String, String> map =  new HashMap<>();
        map.put("action", "ajx.os.stopRecord");
        map.put("msg", "prepare call back");
        map.put("buffer length", "" + mBuffer.length);
        map.put("bufferSize", "" + mBufferSize);
        ActionLogger.log("native", "audio_record", map);

        // The check passes even when nothing is buffered, so JS always gets a final chunk,
        // possibly empty, and the file consumer is not asked for a new file.
        if(mBufferSize>=0 ) {
            notifyJs(mBuffer, mBufferSize , true);
            mBufferSize = 0;
        }
        mIsRunning = false;
    }
}
