/*
 * Stand-in for the Weibo SDK's image object: h the image path (com.sina.weibo.sdk.a), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.a;

public class d {
    public String h;
}
