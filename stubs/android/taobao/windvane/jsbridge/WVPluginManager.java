/*
 * Stand-in for the hybrid web container's plug-in registry.
 */
package android.taobao.windvane.jsbridge;

import java.util.HashMap;
import java.util.Map;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new HashMap<>();

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        sPlugins.put(name, cls);
    }

    public static synchronized WVApiPlugin createPlugin(String name) {
        Class<? extends WVApiPlugin> cls = sPlugins.get(name);
        try {
            return cls == null ? null : cls.newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
