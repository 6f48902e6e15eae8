package com.autonavi.business.sctx;

/**
 * Listens to one order's state; destroyed when another listener replaces it.
 */
public interface OnOrderStateChangeListener {
    /**
     * Frees what this listener holds once it is replaced.
     */
    void destroy();
}
