/*
 * Stand-in for the Aliyun OSS SDK's TaskHandler: cancels a running transfer, which then ends in
 * onFailure (com.alibaba.sdk.android.oss.storage), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {
    private volatile boolean cancelled;
    private Thread thread;

    void start(Thread thread) {
        this.thread = thread;
        thread.start();
    }

    public void cancel() {
        cancelled = true;
        thread.interrupt();
    }

    boolean isCancelled() {
        return cancelled;
    }
}
