/*
 * Stand-in for the Aliyun OSS SDK's SaveCallback (the end of an upload) (com.alibaba.sdk.android.oss.callback), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class SaveCallback {
    public abstract void onSuccess(String objectKey);

    public abstract void onProgress(String objectKey, int current, int total);

    public abstract void onFailure(String objectKey, OSSException e);
}
