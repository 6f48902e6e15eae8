/*
 * Writes action events as info lines tagged ActionLogger, in the form type/name: value.
 */
package com.autonavi.common.utils;

import android.util.Log;

import java.util.Map;

/**
 * The app's action log, written to Android's log.
 */
public class ActionLogger {
    public static void log(String type, String name, String value) {
        Log.i("ActionLogger", type + "/" + name + ": " + value);
    }

    public static void log(String type, String name, Map<String, String> params) {
        // The map is printed with String.valueOf, so a null map logs as "null".
        log(type, name, String.valueOf(params));
    }
}
