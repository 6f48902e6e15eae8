package com.autonavi.business.ajx3.ocr.cameraview;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The back camera: NV21 preview frames to a preview callback, and JPEG pictures to the added
 * callbacks. A camera that gives no still JPEG has the last preview frame taken instead.
 */
public class CameraImpl {
    public abstract static class Callback {
        public void onPictureTaken(CameraImpl camera, byte[] data) {
        }
    }

    private final List<Callback> mCallbacks = new ArrayList<>();
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private byte[] mLastFrame;

    /**
     * Opens the camera and starts the preview; false when there is no camera.
     */
    public boolean start(final Camera.PreviewCallback previewCallback) {
        if (mCamera != null) {
            return true;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                mLastFrame = data;
                previewCallback.onPreviewFrame(data, camera);
            }
        });
        mCamera.startPreview();
        return true;
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public int getPreviewWidth() {
        return mPreviewSize == null ? 0 : mPreviewSize.width;
    }

    public int getPreviewHeight() {
        return mPreviewSize == null ? 0 : mPreviewSize.height;
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void takePicture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if ((data == null || data.length == 0) && mLastFrame != null) {
                    data = frameToJpeg(mLastFrame);
                }
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraImpl.this, data);
                }
                camera.startPreview();
            }
        });
    }

    private byte[] frameToJpeg(byte[] nv21) {
        int width = getPreviewWidth();
        int height = getPreviewHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
        return out.toByteArray();
    }
}
