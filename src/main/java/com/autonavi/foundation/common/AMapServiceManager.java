package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * The app's services, registered by the start and looked up by their interface.
 */
public class AMapServiceManager {
    private static final HashMap<Class<?>, Object> sServices = new HashMap<>();

    /**
     * Replaces any service under the same interface; getService returns null when none is
     * registered.
     */
    public static <T> void register(Class<T> cls, T service) {
        sServices.put(cls, service);
    }

    public static <T> T getService(Class<T> cls) {
        return cls.cast(sServices.get(cls));
    }
}
