/*
 * Stand-in for the AMR-NB encoder (a native codec that cannot be had here): each 160-sample PCM
 * frame becomes one 32-byte 12.2 kbit/s frame, its header byte then 31 bytes of the frame's
 * loudness, step by step.
 */
package io.kvh.media.amr;

public class AmrEncoder {
    public static final int MODE_MR122 = 7;
    public static final int FRAME_SIZE = 32;

    /**
     * Encodes 160 samples into out; returns the frame's length.
     */
    public static int encode(int mode, short[] in, byte[] out) {
        out[0] = (byte) ((mode << 3) | 0x04);
        for (int i = 1; i < FRAME_SIZE; i++) {
            int from = (i - 1) * 160 / (FRAME_SIZE - 1);
            int to = i * 160 / (FRAME_SIZE - 1);
            long sum = 0;
            for (int j = from; j < to && j < in.length; j++) {
                sum += Math.abs(in[j]);
            }
            // Slice mean over 128, not real AMR bits.
            out[i] = (byte) (to > from ? (sum / (to - from)) >> 7 : 0);
        }
        return FRAME_SIZE;
    }
}
