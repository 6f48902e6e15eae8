package com.autonavi.business.ajx3.ocr.cameraview;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The back camera, its preview shown on the given surface: NV21 preview frames to a preview
 * callback, and JPEG pictures to the added callbacks. A camera that gives no still JPEG has the last
 * preview frame taken instead.
 */
public class CameraImpl {
    /**
     * Picture callbacks are kept until stop clears them.
     */
    public abstract static class Callback {
        public void onPictureTaken(CameraImpl camera, byte[] data) {
        }
    }

    private final List<Callback> mCallbacks = new ArrayList<>();
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private byte[] mLastFrame;
    private SurfaceHolder mPreviewDisplay;

    /**
     * Opens the camera and starts the preview; false when there is no camera.
     */
    public boolean start(final Camera.PreviewCallback previewCallback) {
        // Calling start again while the camera is open does nothing, and the first preview
        // callback stays.
        if (mCamera != null) {
            return true;
        }
        try {
            // Camera.open gives null when there is no back camera, and throws when it cannot
            // connect. Both cases end in false.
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
        // The size is read back because the camera may not have used the requested parameters.
        // frameToJpeg and the scanner rely on it matching the frames.
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                mLastFrame = data;
                previewCallback.onPreviewFrame(data, camera);
            }
        });
        // A surface that arrived before the camera was open is attached here, before the preview
        // starts.
        setPreviewDisplay(mPreviewDisplay);
        mCamera.startPreview();
        return true;
    }

    /**
     * The surface that shows the preview, handed to the camera now or once it is open.
     */
    public void setPreviewDisplay(SurfaceHolder holder) {
        mPreviewDisplay = holder;
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the camera and drops the picture callbacks, which are added again with the next
     * start.
     */
    public void stop() {
        mCallbacks.clear();
        if (mCamera != null) {
            // The callback is removed before release so that no frame arrives on a released
            // camera.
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
                // The list is copied, so a callback may add another while the list is being
                // walked.
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraImpl.this, data);
                }
                // The camera stops its preview after a picture, so it is restarted here.
                camera.startPreview();
            }
        });
    }

    /**
     * The NV21 frame as a JPEG, converted pixel by pixel (BT.601).
     */
    private byte[] frameToJpeg(byte[] nv21) {
        // The frame must be at the preview size. NV21 is a Y plane followed by V,U pairs, one pair
        // for every 2x2 block of pixels.
        int width = getPreviewWidth();
        int height = getPreviewHeight();
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Fixed point scaled by 1024: 1192/1024 is about 1.164. Luma 235 gives
                // (219*1192)>>10 = 254, and luma 16 or below gives 0.
                int luma = Math.max(0, (nv21[y * width + x] & 0xff) - 16) * 1192;
                // (y>>1) picks the chroma row shared by two pixel rows, and (x&~1) picks the pair
                // shared by two columns. V comes first in each pair.
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp((luma + 1634 * v) >> 10);
                int g = clamp((luma - 833 * v - 400 * u) >> 10);
                int b = clamp((luma + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
