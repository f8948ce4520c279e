/*
 * Stand-in for the Weibo SDK's auth listener: a() cancelled, a(Bundle) signed in, a(WeiboException) failed (com.sina.weibo.sdk.auth), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
    void a();

    void a(Bundle values);

    void a(WeiboException e);
}
