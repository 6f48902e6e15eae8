package com.alibaba.security.rp.build;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one risk check running at a time, and lets the liveness outcome wait for it.
 */
public final class SessionGuard {
    /**
     * Null before the first check; count 1 while a check runs, 0 after.
     */
    private static CountDownLatch sRiskCheck;

    /**
     * True while a risk check is running; otherwise a new one is marked as running.
     */
    public static synchronized boolean shouldSkipRiskCheck() {
        if (sRiskCheck != null && sRiskCheck.getCount() > 0) {
            return true;
        }
        // A new latch per check, so waiters of a finished check are never held by the next.
        sRiskCheck = new CountDownLatch(1);
        return false;
    }

    public static synchronized void riskCheckDone() {
        if (sRiskCheck != null) {
            sRiskCheck.countDown();
        }
    }

    /**
     * Waits, at most ten seconds, for the running risk check.
     */
    public static void awaitRiskCheck() {
        CountDownLatch riskCheck;
        synchronized (SessionGuard.class) {
            // Read under the lock but awaited outside it, so riskCheckDone can still take the
            // lock.
            riskCheck = sRiskCheck;
        }
        if (riskCheck != null) {
            try {
                riskCheck.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the caller goes on without waiting further.
                Thread.currentThread().interrupt();
            }
        }
    }
}
