package com.alibaba.security.rp.build;

public class DefaultPaths {
    /**
     * Every RPSDK.start passes this as the local model path.
     */
    public static final String DEFAULT_LOCAL_MODEL_PATH = "/sdcard/tbrpsdk/";

    /**
     * Suffixes of the background detection keys: part k after the first is action(k-1).
     */
    public static final String[] ACTION_SUFFIXES = {"", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
}
