/*
 * Stand-in for the Aliyun OSS SDK's OSSException (com.alibaba.sdk.android.oss.model), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    private final OSSResponseInfo responseInfo;

    public OSSException(OSSResponseInfo responseInfo, String message) {
        super(message);
        this.responseInfo = responseInfo;
    }

    public OSSResponseInfo getOssRespInfo() {
        return responseInfo;
    }
}
