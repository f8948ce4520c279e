/*
 * Stand-in for the Aliyun OSS SDK's OSSBucket (com.alibaba.sdk.android.oss.storage), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    private final String bucketName;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
