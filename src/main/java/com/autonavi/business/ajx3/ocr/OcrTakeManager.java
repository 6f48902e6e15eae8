/*
 * Process-wide singleton that forwards takePhoto and reset to the most recently registered
 * TakeListener; calls do nothing while no listener is set.
 */
package com.autonavi.business.ajx3.ocr;

public class OcrTakeManager {
    private OcrTakeManager() {

    }

    public static OcrTakeManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * The JVM creates the instance when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    static class SingleHolder {
        private static OcrTakeManager instance = new OcrTakeManager();

        private SingleHolder() {
        }
    }

    private Ajx3OcrScanView.TakeListener mTakeListener;

    public void setTakeListener(Ajx3OcrScanView.TakeListener listener) {
        mTakeListener = listener;
    }

    public void takePhoto() {
        if (mTakeListener != null) {
            mTakeListener.takePhoto();
        }
    }

    public void reset() {
        if (mTakeListener != null) {
            mTakeListener.reset();
        }
    }

    public void destroy() {
        mTakeListener = null;
    }
}
