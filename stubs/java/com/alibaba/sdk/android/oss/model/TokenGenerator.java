/*
 * Stand-in for the Aliyun OSS SDK's TokenGenerator: signs a request; the answer goes into the
 * Authorization header as "OSS <token>" (com.alibaba.sdk.android.oss.model), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
    String generateToken(String contentToSign);
}
