/*
 * Stand-in for the Weibo SDK's share API: b() registers the app, a() says whether the Weibo client is
 * installed (never, here), a(request) hands a message to it (nothing is sent) (com.sina.weibo.sdk.a.a), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.a.a;

public class e {
    public boolean b() {
        return true;
    }

    public boolean a() {
        return false;
    }

    public boolean a(f request) {
        return false;
    }
}
