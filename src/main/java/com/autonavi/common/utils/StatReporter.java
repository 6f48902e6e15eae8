/*
 * Buffers stat events as formatted strings in a static list. flush logs them in report order and
 * empties the list; release drops them without logging.
 */
package com.autonavi.common.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stat events, held until flush writes them to Android's log.
 */
public class StatReporter {
    private static final List<String> sPending = new ArrayList<>();

    /**
     * All three methods lock the class, so a report cannot land between flush's loop and its
     * clear.
     */
    public static synchronized void report(String type, String name, Map<String, String> extra) {
        sPending.add(type + "/" + name + ": " + extra);
    }

    public static synchronized void flush() {
        for (String event : sPending) {
            Log.i("StatReporter", event);
        }
        sPending.clear();
    }

    public static synchronized void release() {
        sPending.clear();
    }
}
