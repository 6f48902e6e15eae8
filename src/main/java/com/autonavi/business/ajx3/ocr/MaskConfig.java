/*
 * Mask size and offset that setMaskView copies from the scan options.
 */
package com.autonavi.business.ajx3.ocr;

public class MaskConfig {
    public int height;
    public int offsetX;
    public int offsetY;
    public int width;

    public MaskConfig() {
    }
}
