package com.autonavi.foundation.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Writes the bitmap as a JPEG of the given quality.
     */
    public static boolean bitmap2FileByQuality(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // quality runs 0 to 100. The file is created even when compress returns false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
