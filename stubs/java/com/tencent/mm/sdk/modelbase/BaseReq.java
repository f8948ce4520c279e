/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk) BaseReq.
 * No WeChat app exists here: written from this app's callers, with only the members they use.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
