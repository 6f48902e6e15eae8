package com.autonavi.utils.os;

/**
 * Runs work off the main thread, on the app's shared pool.
 */
public class ThreadExecutor {
    /**
     * Runs later on a pool thread; the order of posted tasks is not kept.
     */
    public static void post(Runnable runnable) {
        ThreadPool.defaultPool().execute(runnable);
    }
}
