/*
 * Maps the OCR node's AJX attributes onto the shared Ajx3OcrScanOptions and hands every other
 * attribute to BaseProperty. The constructor casts the native context to Activity and adds the
 * keep-screen-on flag to its window. A frameRect change converts four standard-unit numbers to
 * pixels and then asks the view to reapply its mask. Values arrive as strings and are parsed here.
 */
package com.autonavi.business.ajx3.ocr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;

public class Ajx3OcrScanViewProperty extends BaseProperty<Ajx3OcrScanView> implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final String EVENT_NAME = "ocrStateChange";
    private static final String ATTRIBUTE_ID = "id";
    private static final String ATTRIBUTE_AUTO_SCAN = "autoScan";
    private static final String ATTRIBUTE_COUNT = "count";
    private static final String ATTRIBUTE_TYPE = "type";
    private Ajx3OcrScanView mAjx3OcrScanView;
    private Ajx3OcrScanOptions mAjx3OcrScanOptions;
    private Context mContext;
    private static final String FRAME_RECT = "frameRect";

    public Ajx3OcrScanViewProperty(Ajx3OcrScanView view, Ajx3OcrScanOptions ajx3OcrScanOptions, IAjxContext context) {
        super(view, context);
        mAjx3OcrScanView = view;
        mContext = context.getNativeContext();
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAjx3OcrScanOptions = ajx3OcrScanOptions;
    }

    @Override
    protected void updateAttribute(String attributeName, Object attributeValue) {
        // Each handled value is cast to String, so a value of another type throws
        // ClassCastException, and non-numeric type or count text throws NumberFormatException.
        switch (attributeName) {
            case ATTRIBUTE_ID:
                mAjx3OcrScanOptions.id = (String) attributeValue;
                break;
            case FRAME_RECT:
                // Expected form is left;top;width;height in standard units, for example
                // 10;20;300;200, with each part converted to pixels. Null or empty text zeroes all
                // four, and fewer than four parts throws ArrayIndexOutOfBoundsException.
                String frameResultStr = (String) attributeValue;
                if (TextUtils.isEmpty(frameResultStr)) {
                    mAjx3OcrScanOptions.left = 0;
                    mAjx3OcrScanOptions.top = 0;
                    mAjx3OcrScanOptions.width = 0;
                    mAjx3OcrScanOptions.height = 0;
                } else {
                    String[] arr = frameResultStr.split(";");
                    mAjx3OcrScanOptions.left = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(arr[0]));
                    mAjx3OcrScanOptions.top = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(arr[1]));
                    mAjx3OcrScanOptions.width = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(arr[2]));
                    mAjx3OcrScanOptions.height = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(arr[3]));
                }
                // Runs for both branches, so clearing frameRect pushes a 0x0 mask at offset 0,0.
                mAjx3OcrScanView.setMaskView();
                break;
            case ATTRIBUTE_TYPE:
                mAjx3OcrScanOptions.type = Integer.parseInt((String) attributeValue);
                break;
            case ATTRIBUTE_COUNT:
                mAjx3OcrScanOptions.count = Integer.parseInt((String) attributeValue);
                break;
            case ATTRIBUTE_AUTO_SCAN:
                // Only the text true, in any letter case, gives true; anything else, null
                // included, gives false.
                mAjx3OcrScanOptions.autoScan = Boolean.parseBoolean((String) attributeValue);
                break;
            default:
                super.updateAttribute(attributeName, attributeValue);
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
    }
}
