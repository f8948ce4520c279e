/*
 * Stand-in for the Weibo SDK's multi-message: a the text object, b the image object (com.sina.weibo.sdk.a), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.a;

public class h {
    public f a;
    public d b;
}
