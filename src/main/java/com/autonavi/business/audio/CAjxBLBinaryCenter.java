package com.autonavi.business.audio;

import java.util.HashMap;
import java.util.Map;

/**
 * Binary data handed to JS, kept under int handles; the next handle is HANDLE_START, from 2000 up.
 */
public class CAjxBLBinaryCenter {
    public static int HANDLE_START = 2000;
    private static final Map<Integer, byte[]> sData = new HashMap<>();

    /**
     * Handles only count up and are never reused; getBinaryDataBytes returns null for a removed
     * handle.
     */
    public static synchronized int addBinaryDataS(byte[] data) {
        int handle = HANDLE_START++;
        sData.put(handle, data);
        return handle;
    }

    public static synchronized byte[] getBinaryDataBytes(int handle) {
        return sData.get(handle);
    }

    public static synchronized void removeBinaryDataS(int handle) {
        sData.remove(handle);
    }
}
