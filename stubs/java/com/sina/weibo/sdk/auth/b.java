/*
 * Stand-in for the Weibo SDK's auth info (app key, redirect URL, scope) (com.sina.weibo.sdk.auth), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class b {
    public b(Context context, String appKey, String redirectUrl, String scope) {
    }
}
