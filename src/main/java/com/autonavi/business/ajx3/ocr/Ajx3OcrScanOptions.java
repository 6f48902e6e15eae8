/*
 * Holds scan settings that Ajx3OcrScanViewProperty writes from page attributes and Ajx3OcrScanView
 * reads while scanning.
 */
package com.autonavi.business.ajx3.ocr;

public class Ajx3OcrScanOptions {
    public String id = "";
    public boolean autoScan;
    public int count;
    public int height;
    public int left;
    public int top;
    public int type;
    public int width;

    public Ajx3OcrScanOptions() {
    }
}
