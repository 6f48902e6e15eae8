package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * The app's action log, written to Android's log.
 */
public class ag {
    public static void a(String type, String name, String value) {
        Log.i("ag", type + "/" + name + ": " + value);
    }

    public static void a(String type, String name, Map<String, String> params) {
        a(type, name, String.valueOf(params));
    }
}
