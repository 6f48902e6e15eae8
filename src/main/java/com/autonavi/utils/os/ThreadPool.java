/*
 * Holds one process-wide cached thread pool behind defaultPool(). execute hands each runnable to
 * that pool, which reuses idle threads and creates new ones when none are free.
 */
package com.autonavi.utils.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool.
 */
public class ThreadPool {
    private static final ThreadPool sDefault = new ThreadPool();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPool defaultPool() {
        return sDefault;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
