/*
 * Stand-in for the object storage client: one object to put.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    public final String bucket;
    public final String objectKey;
    public final byte[] data;
    private ObjectMetadata mMetadata = new ObjectMetadata();

    public PutObjectRequest(String bucket, String objectKey, byte[] data) {
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.data = data;
    }

    public void setMetadata(ObjectMetadata metadata) {
        mMetadata = metadata;
    }

    public ObjectMetadata getMetadata() {
        return mMetadata;
    }
}
