/*
 * Stand-in for the Weibo SDK's async request runner. The Weibo API is not reachable here, so every
 * request answers a(WeiboException) at once (com.sina.weibo.sdk.net), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public class a_2 {
    public static void a(String url, e params, String httpMethod, d listener) {
        listener.a(new WeiboException("Weibo API is not reachable: " + url));
    }
}
