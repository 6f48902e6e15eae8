/*
 * Stand-in for the AMR-NB codec's native library (which cannot be had here).
 */
package io.kvh.media.amr;

public class AmrDecoder {
    private static boolean sInitialized;

    public static synchronized void init() {
        sInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
