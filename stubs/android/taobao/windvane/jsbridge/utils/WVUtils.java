/*
 * Stand-in for the hybrid web container's image cache: a saved file is kept under a new id that
 * pages reach through its virtual path.
 */
package android.taobao.windvane.jsbridge.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WVUtils {
    private static final Map<Long, File> sCache = new HashMap<>();
    private static long sNextId = 1;

    /**
     * The new id, or 0 when the file does not exist.
     */
    public static synchronized long saveBitmapToCache(File file) {
        if (!file.isFile()) {
            return 0;
        }
        long id = sNextId++;
        sCache.put(id, file);
        return id;
    }

    public static String getVirtualPath(long id) {
        return "wvcache://" + id;
    }
}
