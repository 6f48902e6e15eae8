/*
 * Stand-in for the object storage client: an object's metadata.
 */
package com.alibaba.sdk.android.oss.model;

public class ObjectMetadata {
    private String mContentType = "application/octet-stream";

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getContentType() {
        return mContentType;
    }
}
