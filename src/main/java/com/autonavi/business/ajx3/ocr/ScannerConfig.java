/*
 * Tuning values for the frame detector. Ajx3OcrScanView copies them into static FrameScanner
 * fields, using the defaults set by the no-argument constructor.
 */
package com.autonavi.business.ajx3.ocr;

public class ScannerConfig {
    public float checkMinLengthRatio = 0.8f;
    public int gaussianBlurRadius = 3;
    public int cannyThreshold1 = 20;
    public int cannyThreshold2 = 50;
    public int houghLinesThreshold = 130;
    public int houghLinesMinLineLength = 80;
    public int houghLinesMaxLineGap = 10;
    public float detectionRatio = 0.1f;
    public float maxSize = 300;
    public float angleThreshold = 5.0f;

    public ScannerConfig() {
    }

    /**
     * Assigns every field from its argument in declaration order, without checking any value.
     */
    public ScannerConfig(float checkMinLengthRatio, int gaussianBlurRadius,
                         int cannyThreshold1, int cannyThreshold2, int houghLinesThreshold,
                         int houghLinesMinLineLength, int houghLinesMaxLineGap,
                         float detectionRatio, float maxSize, float angleThreshold) {
        this.checkMinLengthRatio = checkMinLengthRatio;
        this.gaussianBlurRadius = gaussianBlurRadius;
        this.cannyThreshold1 = cannyThreshold1;
        this.cannyThreshold2 = cannyThreshold2;
        this.houghLinesThreshold = houghLinesThreshold;
        this.houghLinesMinLineLength = houghLinesMinLineLength;
        this.houghLinesMaxLineGap = houghLinesMaxLineGap;
        this.detectionRatio = detectionRatio;
        this.maxSize = maxSize;
        this.angleThreshold = angleThreshold;
    }
}
