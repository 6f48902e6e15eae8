/*
 * Stand-in for the object storage client: a stored object's ETag.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    public final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }
}
