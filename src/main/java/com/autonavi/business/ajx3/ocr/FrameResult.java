/*
 * Frame rectangle in pixels measured from a top-left origin, with a check for a usable landscape
 * frame and its width-to-height ratio.
 */
package com.autonavi.business.ajx3.ocr;

public class FrameResult {

    /**
     * 边框左上角X坐标位置，左上角为坐标系原点。
     */
    public int left;
    /**
     * 边框左上角Y坐标位置，左上角为坐标系原点。
     */
    public int top;
    /**
     * 边框宽度
     */
    public int width;
    /**
     * 边框高度
     */
    public int height;

    /**
     * 判断是否未拍到边框
     *
     * @return 未拍到边框返回true，否则false
     */
    public boolean isNotFrame() {
        // A zero left or top, a non-positive size, or a frame taller than it is wide counts as no
        // frame. For example, 300x400 fails, while 400x300 at 10,10 passes.
        return left == 0 || top == 0 || width <= 0 || height <= 0 || width < height;
    }

    public float getAspectRatio() {
        // A height of 0 or less returns 0 instead of dividing.
        if (height > 0) {
            return width * 1.0f / height;
        }
        return 0f;
    }

    @Override
    public String toString() {
        return "FrameResult{" +
                "left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
