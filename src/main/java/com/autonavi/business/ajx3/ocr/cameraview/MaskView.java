/*
 * Shades the whole view except mMaskRect with four translucent black bands, then outlines the rect
 * with a 3-pixel white stroke. The rect starts empty at the origin, so nothing is drawn until
 * setMaskSize gives it a positive size. setMaskSize keeps the corner and setMaskOffset keeps the
 * size, so they may be called in either order.
 */
package com.autonavi.business.ajx3.ocr.cameraview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Darkens the camera picture outside the scan rect and outlines the rect.
 */
public class MaskView extends View {
    private final Rect mMaskRect = new Rect();
    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint();

    public MaskView(Context context) {
        super(context);
        mShade.setColor(Color.argb(150, 0, 0, 0));
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(3);
    }

    public void setMaskSize(int width, int height) {
        // A zero or negative size leaves the rect empty, and onDraw then draws nothing.
        mMaskRect.right = mMaskRect.left + width;
        mMaskRect.bottom = mMaskRect.top + height;
        invalidate();
    }

    public void setMaskOffset(int offsetX, int offsetY) {
        mMaskRect.offsetTo(offsetX, offsetY);
        invalidate();
    }

    /**
     * The scan rect in this view's pixels.
     */
    public Rect getMaskRect() {
        // A copy, so a caller changing it does not move the mask.
        return new Rect(mMaskRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaskRect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Top and bottom bands span the full width; the side bands span only between them, so no
        // area is shaded twice.
        canvas.drawRect(0, 0, width, mMaskRect.top, mShade);
        canvas.drawRect(0, mMaskRect.bottom, width, height, mShade);
        canvas.drawRect(0, mMaskRect.top, mMaskRect.left, mMaskRect.bottom, mShade);
        canvas.drawRect(mMaskRect.right, mMaskRect.top, width, mMaskRect.bottom, mShade);
        canvas.drawRect(mMaskRect, mBorder);
    }
}
