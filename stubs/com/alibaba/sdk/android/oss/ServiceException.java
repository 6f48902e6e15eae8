/*
 * Stand-in for the object storage client: the storage refused the put.
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int mStatusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
