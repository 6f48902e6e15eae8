/*
 * Keeps a shared map from string ids to cached photo files, each with its path and the MD5 of its
 * content. Every access locks on the entries map. cacheLivenessImage decrypts and saves an image
 * through ActionUtils and gives it a random id. cacheBitmap stores a local file in the WindVane
 * cache and reuses the numeric id WindVane returns. Other callers look up the MD5 or path by id,
 * or remove or clear entries. Decrypt or hashing failures are reported to EventTracker and
 * signalled through the returned id.
 */
package com.alibaba.security.rp.build;

import android.content.Context;
import android.taobao.windvane.jsbridge.utils.WVUtils;

import java.io.File;
import java.util.HashMap;

public class PhotoCache {
    public static PhotoCache instance;

    public HashMap<String, CacheEntry> entries = new HashMap<>();
    public long nextCacheId = 0L;


    /**
     * Lazily creates the shared instance on first call and returns the same one afterwards.
     */
    public static PhotoCache getInstance() {
        if (instance == null) {
            instance = new PhotoCache();
        }

        return instance;
    }

    /**
     * Returns null when decryption fails, "0" when the MD5 cannot be computed, and otherwise the
     * new id under which the entry was stored.
     */
    public String cacheLivenessImage(String buf, String path, Context mContext) {
        synchronized (entries) {
            String decrypted = ActionUtils.decryptAndSave(path, buf, mContext);
            String id = null;
            if (decrypted != null) {
                // Math.random() * 9 + 1 lies in [1, 10), so scaling by 1e7 gives an eight-digit
                // id. For example 0.5 gives 5.5, which gives "55000000".
                id = String.valueOf((int)(1e7 * (Math.random() * 9 + 1)));
                File file = new File(decrypted);
                String md5 = CacheFiles.fileMd5(file);
                if (md5 != null) {
                    CacheEntry entry = new CacheEntry();
                    entry.md5 = md5;
                    entry.path = decrypted;
                    entries.put(id, entry);
                } else {
                    EventTracker.trackException("RPException", "RPPhotoCache", "liveness md5 fail.", null, null, null);
                    id = "0";
                }
            } else {
                EventTracker.trackException("RPException", "RPPhotoCache", "liveness decrypt fail.", null, null, null);
            }

            return id;
        }
    }

    /**
     * The id must parse as a long. The ids produced by both cache methods do.
     */
    public String getVirtualPath(String id) {
        return WVUtils.getVirtualPath(Long.parseLong(id));
    }

    public String cacheBitmap(String localPath) {
        synchronized (entries) {
            long windvaneId = WVUtils.saveBitmapToCache(new File(localPath));
            // A zero id marks a failed WindVane save. The file's MD5 is still computed, and the
            // entry can still be stored under "0".
            if (windvaneId == 0) {
                EventTracker.trackException("RPException", "RPPhotoCache", "windvane save cache fail.", null, null, null);
            }
            String id = String.valueOf(windvaneId);
            File file = new File(localPath);
            String md5 = CacheFiles.fileMd5(file);
            if (md5 != null) {
                CacheEntry entry = new CacheEntry();
                entry.md5 = md5;
                entry.path = localPath;
                entries.put(id, entry);
            } else {
                EventTracker.trackException("RPException", "RPPhotoCache", "md5 fail.", null, null, null);
                id = "0";
            }

            return id;
        }
    }

    public void removeCache(String id) {
        synchronized (entries) {
            // Removing an unknown id does nothing.
            if (entries.containsKey(id)) {
                entries.remove(id);
            }
        }
    }

    public String getMd5ByKey(String key) {
        synchronized (entries) {
            if (entries.containsKey(key)) {
                return entries.get(key).md5;
            } else {
                return null;
            }
        }
    }

    public String getPathByKey(String key) {
        synchronized (entries) {
            if (entries.containsKey(key)) {
                return entries.get(key).path;
            } else {
                return null;
            }
        }
    }

    public void clearCache() {
        synchronized (entries) {
            entries.clear();
        }
    }

    /**
     * Inner class, so each entry is tied to a PhotoCache instance.
     */
    public class CacheEntry {
        public String md5;
        public String path;
    }
}
