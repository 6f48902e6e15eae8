/*
 * Stand-in for the face liveness SDK's holder of the app's callback and its finish switch.
 */
package com.sensetime.liveness.motion.call;

public class STCallbackImpl {
    private static final STCallbackImpl sInstance = new STCallbackImpl();
    private STCallback mCallback;
    private boolean mShouldFinished;

    public static STCallbackImpl getInstance() {
        return sInstance;
    }

    public synchronized void setCallback(STCallback callback) {
        mCallback = callback;
    }

    public synchronized STCallback getCallback() {
        return mCallback;
    }

    public synchronized void setShouldFinished(boolean shouldFinished) {
        mShouldFinished = shouldFinished;
    }

    public synchronized boolean isShouldFinished() {
        return mShouldFinished;
    }
}
