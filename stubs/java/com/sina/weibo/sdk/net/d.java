/*
 * Stand-in for the Weibo SDK's request listener: a(String) answer, a(WeiboException) failure (com.sina.weibo.sdk.net), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface d {
    void a(String response);

    void a(WeiboException e);
}
