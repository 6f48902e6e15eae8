/*
 * Stacks a SurfaceView under a mask view and hands the surface holder to CameraImpl when it is
 * created, clearing it when it is destroyed. start opens the camera with a preview callback that
 * routes every frame to onFrame, and startScan and stopScan toggle whether those frames are
 * scanned or dropped. A scanned frame gets the mask rect mapped from view pixels to preview
 * pixels, and the listener receives the scanner's code together with the raw frame. Detaching from
 * the window releases the camera.
 */
package com.autonavi.business.ajx3.ocr.cameraview;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.business.ajx3.ocr.FrameScanner;

/**
 * The camera picture under a mask. While scanning, each preview frame's part inside the mask is
 * classified by the frame scanner and handed to the scan result listener.
 */
public class ScannerCameraView extends FrameLayout {
    public interface OnScanResultListener {
        boolean onScanResult(ScannerCameraView cameraView, int result, byte[] data);
    }

    private final CameraImpl mCamera = new CameraImpl();
    private final FrameScanner mScanner = new FrameScanner();
    private View mMaskView;
    private OnScanResultListener mListener;
    /**
     * Read in onFrame from the camera's preview callback while startScan and stopScan set it,
     * hence volatile.
     */
    private volatile boolean mScanning;

    public ScannerCameraView(Context context) {
        super(context);
        SurfaceView preview = new SurfaceView(context);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mCamera.setPreviewDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCamera.setPreviewDisplay(null);
            }
        });
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the preview, so the FrameLayout draws the mask on top.
        setMaskView(new MaskView(context));
    }

    public void start() {
        mCamera.start(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                onFrame(data);
            }
        });
    }

    public void startScan() {
        mScanning = true;
    }

    public void stopScan() {
        mScanning = false;
    }

    public void stop() {
        mCamera.stop();
    }

    public void takePicture() {
        mCamera.takePicture();
    }

    public void addCallback(CameraImpl.Callback callback) {
        mCamera.addCallback(callback);
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        mListener = listener;
    }

    public View getMaskView() {
        return mMaskView;
    }

    public void setMaskView(View maskView) {
        // The old mask is removed before the new one is added, so there is only ever one mask
        // child.
        if (mMaskView == maskView) {
            return;
        }
        if (mMaskView != null) {
            removeView(mMaskView);
        }
        mMaskView = maskView;
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Off the window, the camera is released.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // CameraImpl.stop also drops the picture callbacks added through addCallback.
        stop();
    }

    public FrameScanner getSmartScanner() {
        return mScanner;
    }

    private void onFrame(byte[] data) {
        // A local copy, so the listener cannot change between the null check and the call.
        OnScanResultListener listener = mListener;
        if (!mScanning || listener == null) {
            return;
        }
        int frameWidth = mCamera.getPreviewWidth();
        int frameHeight = mCamera.getPreviewHeight();
        // Preview size is 0 before the camera opens; FrameScanner then gives up and returns its
        // none code.
        int result = mScanner.scan(data, frameWidth, frameHeight, toFrameRect(frameWidth, frameHeight));
        listener.onScanResult(this, result, data);
    }

    /**
     * The mask, from this view's pixels to the frame's.
     */
    private Rect toFrameRect(int frameWidth, int frameHeight) {
        // A mask view that is not a MaskView gives an empty rect, which FrameScanner treats as the
        // whole frame.
        Rect mask = mMaskView instanceof MaskView ? ((MaskView) mMaskView).getMaskRect() : new Rect();
        // Before layout a zero view size falls back to scale 1; otherwise, for example, mask left
        // 100 in a view 1080 wide over a preview 1920 wide maps to 178.
        float scaleX = getWidth() > 0 ? frameWidth / (float) getWidth() : 1f;
        float scaleY = getHeight() > 0 ? frameHeight / (float) getHeight() : 1f;
        return new Rect(Math.round(mask.left * scaleX), Math.round(mask.top * scaleY),
                Math.round(mask.right * scaleX), Math.round(mask.bottom * scaleY));
    }
}
