/*
 * Splits a stream of PCM samples into fixed-size frames, encodes each frame to AMR on one worker
 * thread and passes the bytes to up to two consumers. onPcmFeed runs on the caller's thread and
 * queues copies of full frames. start creates the worker only once. stop queues the END marker and
 * waits up to five seconds for the worker to finish. The blocking queue is the only hand-off
 * between the feeding thread and the worker.
 */
package com.autonavi.business.audio;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.kvh.media.amr.AmrEncoder;

/**
 * Encodes each 160-sample PCM frame to one AMR frame on its own thread, and feeds it to the Ajx
 * consumer, then the file consumer. stop encodes what is still queued before it returns.
 */
public class AmrPcmEncoder implements AmrSupporter.PcmConsumer, AmrSupporter.OnOffSwitcher, Runnable {
    /**
     * Identity marker for the queue: run compares with ==, so only this instance ends the loop,
     * never an empty frame from elsewhere.
     */
    private static final short[] END = new short[0];
    private final BlockingQueue<short[]> mFrames = new LinkedBlockingQueue<>();
    private final short[] mPending = new short[AmrRecorder.FRAME_SIZE];
    /**
     * Count of samples in mPending. It stays below the frame length between calls, and samples
     * short of a full frame wait there for the next feed.
     */
    private int mPendingSize;
    private AmrSupporter.AjxConsumer mAjxConsumer;
    private AmrSupporter.AmrConsumer mAmrConsumer;
    private Thread mThread;

    public void setAjxConsumer(AmrSupporter.AjxConsumer ajxConsumer) {
        mAjxConsumer = ajxConsumer;
    }

    public void setAmrConsumer(AmrSupporter.AmrConsumer amrConsumer) {
        mAmrConsumer = amrConsumer;
    }

    @Override
    public synchronized void onPcmFeed(short[] data, int size) {
        for (int i = 0; i < size; i++) {
            mPending[mPendingSize++] = data[i];
            if (mPendingSize == mPending.length) {
                // The clone is needed because mPending is refilled at once. For example, with
                // 160-sample frames a feed of 400 samples queues two frames and leaves 80 pending.
                mFrames.add(mPending.clone());
                mPendingSize = 0;
            }
        }
    }

    @Override
    public synchronized void start() {
        if (mThread == null) {
            mThread = new Thread(this, "AmrPcmEncoder");
            mThread.start();
        }
    }

    @Override
    public void stop() {
        Thread thread;
        synchronized (this) {
            thread = mThread;
            // Clearing mThread under the lock lets only one stop call join the thread, and lets
            // start create a new thread afterwards.
            mThread = null;
        }
        if (thread != null) {
            // END goes in behind the frames already queued, so the worker drains them before it
            // exits.
            mFrames.add(END);
            try {
                thread.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        // One buffer is refilled for every frame, so a consumer that keeps the bytes past
        // onAmrFeed must copy them.
        byte[] amr = new byte[AmrAjxConsumer.AMR_FRAME_SIZE];
        try {
            while (true) {
                short[] frame = mFrames.take();
                if (frame == END) {
                    return;
                }
                int size = AmrEncoder.encode(AmrEncoder.MODE_MR122, frame, amr);
                if (mAjxConsumer != null) {
                    mAjxConsumer.onAmrFeed(amr, size);
                }
                if (mAmrConsumer != null) {
                    mAmrConsumer.onAmrFeed(amr, size);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
