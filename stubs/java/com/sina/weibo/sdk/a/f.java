/*
 * Stand-in for the Weibo SDK's text object: d title, g text (com.sina.weibo.sdk.a), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.a;

public class f {
    public String d;
    public String g;
}
