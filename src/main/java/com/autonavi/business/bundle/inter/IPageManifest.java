package com.autonavi.business.bundle.inter;

/**
 * Finds the page class registered for a native scheme.
 */
public interface IPageManifest {
    /**
     * Null when no class is registered, as in PageManifest.
     */
    Class getPage(String scheme);
}
