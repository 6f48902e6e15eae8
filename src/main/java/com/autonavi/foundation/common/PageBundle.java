package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * Values handed to a page, and the flags that tell the page stack how to start it.
 */
public class PageBundle {
    /**
     * With this flag, value n lands on the n-th page from the top, closing the n-1 above it.
     */
    public static final int FLAG_BACK_TO = 4;

    private final HashMap<String, Object> mValues = new HashMap<>();
    private final HashMap<Integer, Integer> mFlags = new HashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        // Any stored object comes back as its toString; a missing key gives null.
        Object value = mValues.get(key);
        return value == null ? null : value.toString();
    }

    public Object getObject(String key) {
        return mValues.get(key);
    }

    public void setFlags(int flag, int value) {
        mFlags.put(flag, value);
    }

    public int getFlags(int flag) {
        // 0 when the flag was never set, which startPage reads as an ordinary start.
        Integer value = mFlags.get(flag);
        return value == null ? 0 : value;
    }
}
