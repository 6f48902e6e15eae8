/*
 * Prints a caught throwable's stack trace to standard error.
 */
package com.autonavi.utils;

public class CatchExceptionUtil {
    public static void normalPrintStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
