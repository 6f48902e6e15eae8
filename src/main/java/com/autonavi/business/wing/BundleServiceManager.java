package com.autonavi.business.wing;

import java.util.HashMap;

/**
 * Services of the app's bundles, registered by the start and looked up by their interface.
 */
public class BundleServiceManager {
    private static final BundleServiceManager sInstance = new BundleServiceManager();
    private final HashMap<Class<?>, Object> mServices = new HashMap<>();

    public static BundleServiceManager getInstance() {
        return sInstance;
    }

    /**
     * A second registration for the same interface replaces the first.
     */
    public <T> void registerBundleService(Class<T> cls, T service) {
        mServices.put(cls, service);
    }

    /**
     * Null when nothing is registered for cls.
     */
    public <T> T getBundleService(Class<T> cls) {
        return cls.cast(mServices.get(cls));
    }
}
