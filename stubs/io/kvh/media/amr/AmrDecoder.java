/*
 * Stand-in for the AMR-NB codec's native library (which cannot be had here).
 */
package io.kvh.media.amr;

public class AmrDecoder {
    /**
     * The native library would be loaded here; the stand-in needs none.
     */
    public static void init() {
    }
}
