/*
 * Stand-in for the Aliyun OSS SDK's object metadata (the response headers of a HEAD) (com.alibaba.sdk.android.oss.model), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss.model;

import java.util.Map;

public class ObjectMeta {
    private final Map<String, String> meta;

    public ObjectMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public Map<String, String> getMeta() {
        return meta;
    }
}
