package com.autonavi.minimap.connection;

import android.util.Log;

/**
 * The app's remote log, written to Android's log at the given priority.
 */
public class RemoteLog {
    /**
     * priority takes android.util.Log levels, such as Log.WARN.
     */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
