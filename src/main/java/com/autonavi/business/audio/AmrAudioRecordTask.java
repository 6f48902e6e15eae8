package com.autonavi.business.audio;

/**
 * Wants the AMR file of one handle once that file is complete.
 */
public class AmrAudioRecordTask {
    /**
     * Pairs a handle with the consumer that gets its file. Both are fixed at creation.
     */
    public final long handle;
    public final AmrSupporter.FileConsumer consumer;

    public AmrAudioRecordTask(long handle, AmrSupporter.FileConsumer consumer) {
        this.handle = handle;
        this.consumer = consumer;
    }
}
