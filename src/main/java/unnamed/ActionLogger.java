package unnamed;

import java.util.Map;

/**
 * Logs a JS action through the app's action log.
 */
public class ActionLogger {
    public static void log(String type, String name, Map<String, String> params) {
        ag.a(type, name, params);
    }
}
