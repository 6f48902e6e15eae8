/*
 * Hosts a full-size ScannerCameraView on an AJX page, starts preview and scanning once attached to
 * a window, and reports to JS through ocrStateChange events. Page attributes flow through
 * Ajx3OcrScanViewProperty into one shared Ajx3OcrScanOptions object, which the scan-result
 * listener reads to decide when to shoot automatically. A captured JPEG is decoded, halved and
 * saved on a pool thread, and its path goes to JS with code 0. In auto mode, scanner result 2
 * sends code 1 at most once per six seconds. OcrTakeManager holds this view's TakeListener so
 * other code can trigger a shot or restart scanning, and page destroy deletes saved images, stops
 * the camera and clears that listener.
 */
package com.autonavi.business.ajx3.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.autonavi.business.ajx3.ocr.cameraview.CameraImpl;
import com.autonavi.business.ajx3.ocr.cameraview.MaskView;
import com.autonavi.business.ajx3.ocr.cameraview.ScannerCameraView;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.foundation.utils.ImageUtil;
import com.autonavi.minimap.ajx3.IPageLifeCircleView;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;
import com.autonavi.utils.os.ThreadPool;

import java.io.File;

public class Ajx3OcrScanView extends FrameLayout implements IPageLifeCircleView, ViewExtension {
    private static final String TAG = Ajx3OcrScanView.class.getSimpleName();
    private String mBusinessName = "ocr";
    /**
     * Folder for saved captures, ending in a separator so a file name can be appended directly;
     * onPageDestroy deletes it as a whole.
     */
    private String CAMERA_IMAGE_PATH = FileUtil.getAppSDCardFileDir() + File.separator + mBusinessName + File.separator;

    private IAjxContext mAjxContext;
    private ScannerCameraView mCameraView;
    /**
     * Time in milliseconds of the last code-1 notification; it starts at 0, so the first result 2
     * always notifies.
     */
    private long preTripTime;
    private Ajx3OcrScanViewProperty mProperty;
    private Ajx3OcrScanOptions mAjx3OcrScanOptions;

    /**
     * initView needs mAjxContext to be set first, and the property must receive the same options
     * object that the scan listener reads later.
     */
    public Ajx3OcrScanView(IAjxContext ajxContext) {
        super(ajxContext.getNativeContext());
        mAjxContext = ajxContext;
        initView();
        mAjx3OcrScanOptions = new Ajx3OcrScanOptions();
        mProperty = new Ajx3OcrScanViewProperty(this, mAjx3OcrScanOptions, ajxContext);
        // Registering here replaces any listener a previously built view left in the singleton.
        OcrTakeManager.getInstance().setTakeListener(mTakeListener);
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mCameraView = new ScannerCameraView(mAjxContext.getNativeContext());
        FrameLayout.LayoutParams cameraLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mCameraView.setLayoutParams(cameraLp);
        addView(mCameraView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The property draws after the frame layout's own drawing.
        mProperty.onDraw(canvas);
    }

    @Override
    public void onPageResume(boolean b) {
    }

    @Override
    public void onPageStop(boolean b) {
    }

    @Override
    public void onPageDestroy() {
        // Removes every saved capture, including files whose paths were already sent to JS.
        FileUtil.deleteDirectory(CAMERA_IMAGE_PATH);
        mCameraView.stopScan();
        mCameraView.stop();
        // Clearing the manager's listener makes later takePhoto and reset calls on it do nothing.
        OcrTakeManager.getInstance().destroy();
    }

    @Override
    public void onNewIntent() {
    }

    @Override
    public BaseProperty getProperty() {
        return mProperty;
    }

    /**
     * Binding, diffing and size, style and attribute access all delegate to mProperty.
     */
    @Override
    public void bind(AjxDomNode ajxDomNode) {
        mProperty.bind(ajxDomNode);
    }

    @Override
    public void bindStrictly(long l) {
        mProperty.bindStrictly(l);
    }

    @Override
    public void updateDiffProperty() {
        mProperty.updateDiffProperty();
    }

    @Override
    public void setSize(String s, float v, boolean b, boolean b1, boolean b2, boolean b3) {
        mProperty.updateSize(s, v, b, b1, b2, b3);
    }

    @Override
    public float getSize(String s) {
        return mProperty.getSize(s);
    }

    @Override
    public void setStyle(int i, int i1, Object o, boolean b, boolean b1, boolean b2, boolean b3) {
        mProperty.updateStyle(i, i1, o, b, b1, b2, b3);
    }

    @Override
    public Object getStyle(int i) {
        return mProperty.getStyle(i);
    }

    @Override
    public void setAttribute(String s, Object o, boolean b, boolean b1, boolean b2, boolean b3) {
        mProperty.updateAttribute(s, o, b, b1, b2, b3);
    }

    @Override
    public Object getAttribute(String s) {
        return mProperty.getAttribute(s);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both listeners are installed before startScan starts the camera.
        startPreview();
        startScan();
    }

    private void startScan() {
        // The values go into static FrameScanner fields, so they are shared by every scanner, and
        // reloadParams runs only after all of them are written.
        setScannerParams(new ScannerConfig());
        mCameraView.start();
        mCameraView.startScan();
    }

    private void setScannerParams(ScannerConfig config) {
        FrameScanner.DEBUG = true;
        FrameScanner.detectionRatio = config.detectionRatio;
        FrameScanner.checkMinLengthRatio = config.checkMinLengthRatio;
        FrameScanner.cannyThreshold1 = config.cannyThreshold1;
        FrameScanner.cannyThreshold2 = config.cannyThreshold2;
        FrameScanner.houghLinesThreshold = config.houghLinesThreshold;
        FrameScanner.houghLinesMinLineLength = config.houghLinesMinLineLength;
        FrameScanner.houghLinesMaxLineGap = config.houghLinesMaxLineGap;
        FrameScanner.maxSize = config.maxSize;
        FrameScanner.angleThreshold = config.angleThreshold;
        FrameScanner.reloadParams();
    }

    /**
     * The property calls this whenever frameRect changes. The rectangle is copied into a final
     * local MaskConfig, so the posted runnable applies this call's values even if the options
     * change before it runs.
     */
    public void setMaskView() {
        final MaskConfig config = new MaskConfig();

        config.width = mAjx3OcrScanOptions.width;
        config.height = mAjx3OcrScanOptions.height;
        config.offsetX = mAjx3OcrScanOptions.left;
        config.offsetY = mAjx3OcrScanOptions.top;

        final MaskView maskView = (MaskView) mCameraView.getMaskView();
        // Size and offset are applied later on the view's message queue, while the mask view is
        // set back right away below.
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                maskView.setMaskSize(config.width, config.height);
                maskView.setMaskOffset(config.offsetX, config.offsetY);
            }
        });
        mCameraView.setMaskView(maskView);
    }

    // 启用自动连拍模式：autoScan = true
    // 单张拍照模式：autoScan = false
    private int successCount = 0;

    /**
     * Scan results only matter when autoScan is true. In single-shot mode, pictures come only from
     * the TakeListener.
     */
    private void startPreview() {
        mCameraView.getSmartScanner().setPreview(false);
        mCameraView.setOnScanResultListener(new ScannerCameraView.OnScanResultListener() {
            @Override
            public boolean onScanResult(ScannerCameraView cameraView, int result, byte[] data) {
                // successCount counts result-1 reports, result 0 resets it, and other values leave
                // it as it is. With count 3, results 1, 1, 2, 1 trigger a shot on the fourth
                // report. With count 0, which is its value when the attribute is never set, the
                // first result of any kind triggers a shot.
                if (mAjx3OcrScanOptions.autoScan) {
                    if (result == 0) {
                        successCount = 0;
                    } else if (result == 1) {
                        successCount++;
                    }

                    if (successCount >= mAjx3OcrScanOptions.count) {
                        successCount = 0;
                        // Scanning stays stopped after the shot until reset or another attach
                        // calls startScan.
                        mCameraView.takePicture();
                        mCameraView.stopScan();
                    }

                    // 结果为 2 时通知 JS，最多每 6 秒一次
                    if (result == 2) {
                        // Example: a result 2 at 0 s notifies, one at 5 s is skipped, and one at 7
                        // s notifies because more than 6000 ms have passed.
                        if (System.currentTimeMillis() - preTripTime > 6 * 1000) {
                            notifyJs(1, null);
                            preTripTime = System.currentTimeMillis();
                        }
                    }
                }

                return false;
            }
        });
        mCameraView.addCallback(new CameraImpl.Callback() {
            @Override
            public void onPictureTaken(CameraImpl camera, final byte[] data) {
                super.onPictureTaken(camera, data);
                // Decoding, scaling and writing run on the pool thread instead of inside the
                // callback, so notifyJs is called from that pool thread.
                ThreadPool.defaultPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = compressBitmap(data);
                        String outPath = saveBitmapToFile(bitmap);

                        notifyJs(0, outPath);
                    }
                });
            }
        });
    }

    private String saveBitmapToFile(Bitmap bitmap) {
        // The file is named after the current time in milliseconds under CAMERA_IMAGE_PATH and
        // written at JPEG quality 90, and the built path is returned.
        File imageFolder = new File(CAMERA_IMAGE_PATH);
        if (!imageFolder.exists()) {
            try {
                imageFolder.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String filePath =  CAMERA_IMAGE_PATH + System.currentTimeMillis() + ".jpg";
        ImageUtil.bitmap2FileByQuality(bitmap, filePath, 90);
        return filePath;
    }

    private Bitmap compressBitmap(byte[] data) {
        // Halves both sides, so 4000x3000 becomes 2000x1500, a quarter of the pixels. The decoded
        // original is recycled once the scaled copy exists, and filtering smooths the scaling.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        // 按 0.5 的比例缩小图片
        Matrix matrix = new Matrix();
        float scale = 0.5f;
        matrix.setScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // 创建缩放的图片
        bitmap.recycle();

        return resizeBmp;
    }

    /**
     * 由 OcrTakeManager 触发拍照或重新开始扫描
     */
    private TakeListener mTakeListener = new TakeListener() {
        // Scanning stops before the shot here, as the automatic path stops it after its shot, and
        // the image arrives through the same onPictureTaken callback.
        @Override
        public void takePhoto() {
            if (mCameraView != null) {
                mCameraView.stopScan();
                mCameraView.takePicture();
            }
        }

        // Only restarts scanning; successCount is not cleared here, but the automatic path zeroed
        // it when it fired.
        @Override
        public void reset() {
            mCameraView.startScan();
        }
    };

    private void notifyJs(final int code, final String imgPath) {
        EventInfo eventInfo = new EventInfo.Builder()
                .setEventName(Ajx3OcrScanViewProperty.EVENT_NAME)
                .setNodeId(mProperty.getNodeId())
                .addContent("imgPath", "file://" + imgPath)
                .addContent("code", code)
                .build();
        mAjxContext.invokeJsEvent(eventInfo);
    }

    /**
     * Commands that OcrTakeManager forwards to the registered view.
     */
    public interface TakeListener {
        void takePhoto();

        void reset();
    }
}
