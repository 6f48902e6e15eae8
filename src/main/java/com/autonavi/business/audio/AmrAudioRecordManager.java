/*
 * Owns one capture pipeline as a process-wide singleton. The recorder feeds PCM to the encoder,
 * whose AMR output goes to both the JS consumer and the file consumer, and the JS consumer also
 * tells the file consumer when to start a new file. The pipeline is built on the first start after
 * construction or after stop, since stop clears mInitialized. A start while running is ignored, so
 * its segment and callback are not applied. Task calls are forwarded to the file consumer and do
 * nothing before the first start.
 */
package com.autonavi.business.audio;

import com.autonavi.common.utils.ActionLogger;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import io.kvh.media.amr.AmrDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 录音总管理者
 * 1. 管理amr的录音
 * 2. 向外提供amr数据
 */
public class AmrAudioRecordManager {
    private static final boolean DEBUG = false;
    private static final String TAG="AudioRecorder";
    private boolean mIsRunning;

    private AmrPcmEncoder mAmrPcmEncoder;
    private AmrAjxConsumer mAmrAjxConsumer;
    private AmrFileConsumer mAmrFileConsumer;
    private AmrRecorder mAmrRecorder;

    public static AmrAudioRecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean mInitialized;
    private AmrAudioRecordManager(){}

    public void start(int timeSegment ,JsFunctionCallback jsFunctionCallback)  {
        if (mIsRunning == false) {
            if(mInitialized == false){
                //初始化AMR库
                AmrDecoder.init();

                //录音线程
                this.mAmrRecorder = new AmrRecorder();

                //录音编码线程
                this.mAmrPcmEncoder = new AmrPcmEncoder();

                //Ajx回传线程
                mAmrAjxConsumer = new AmrAjxConsumer(timeSegment , jsFunctionCallback);
                this.mAmrRecorder.setPcmConsumer(this.mAmrPcmEncoder);
                this.mAmrPcmEncoder.setAjxConsumer(mAmrAjxConsumer);

                //文件录音线程
                this.mAmrFileConsumer = new AmrFileConsumer();
                this.mAmrPcmEncoder.setAmrConsumer(mAmrFileConsumer);

                // Linked so each flushed JS chunk makes the file consumer begin a new file;
                // AmrAjxConsumer dereferences this on every non-final flush.
                mAmrAjxConsumer.setAmrConsumer(mAmrFileConsumer);

                mInitialized = true;
            }

            mIsRunning = true;
            this.mAmrRecorder.start();
            this.mAmrPcmEncoder.start();
            if(this.mAmrFileConsumer!=null){
                this.mAmrFileConsumer.start();
            }
            mAmrAjxConsumer.start();
        }
    }

    public boolean isRecording() {
        return mIsRunning;
    }

    public void addAmrAudioRecordTask(AmrAudioRecordTask amrAudioRecordTask) {
        //处理amr的流数据
        if(this.mAmrFileConsumer!=null){
            this.mAmrFileConsumer.addAudioRecordTask(amrAudioRecordTask);
        }
    }

    public void removeAmrAudioRecordTask(long handle){
        //删除handle对应的amr
        if(this.mAmrFileConsumer!=null){
            this.mAmrFileConsumer.removeAudioRecordTask(handle);
        }
    }

    public void stopAmrAudioRecordTask(long handle) {
        //流关闭完毕
        if(this.mAmrFileConsumer!=null) {
            this.mAmrFileConsumer.stopAudioRecordTask(handle);
        }
    }

    public void cancelAmrAudioRecordTask(long handle) {
        //取消录音任务
        if(this.mAmrFileConsumer!=null) {
            this.mAmrFileConsumer.cancelAmrAudioRecordTask(handle);
        }
    }

    public void stop() {
        Map<String, String> map =  new HashMap<>();
        map.put("action", "AmrAudioRecordManager.stop()");
        map.put("mIsRunning", mIsRunning+"");
        map.put("mInitialized", mInitialized+"");
        ActionLogger.log("native", "audio_record", map);
        if (mIsRunning) {
            // Clearing mInitialized makes the next start build fresh stages, so a new timeSegment
            // and callback take effect.
            mInitialized = false;
            mIsRunning = false;
            this.mAmrRecorder.stop();
            this.mAmrPcmEncoder.stop();
            if(this.mAmrFileConsumer!=null){
                this.mAmrFileConsumer.stop();
            }
            // Stopped after the recorder and encoder, then flushes its buffer to JS as the final
            // chunk.
            mAmrAjxConsumer.stop();
        }
    }

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call; the JVM
     * runs class initialisation once.
     */
    static final class SingletonHolder {
        public static final AmrAudioRecordManager INSTANCE = new AmrAudioRecordManager();

        private SingletonHolder() {}
    }
}
