/*
 * Stand-in for the Aliyun OSS SDK's OSSResponseInfo (the HTTP status of a failed request; 0 when
 * the host could not be reached) (com.alibaba.sdk.android.oss.model), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss.model;

public class OSSResponseInfo {
    private final int statusCode;

    public OSSResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
