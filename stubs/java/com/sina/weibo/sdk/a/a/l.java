/*
 * Stand-in for the Weibo SDK's share API factory: a(context, appKey) makes the share API (com.sina.weibo.sdk.a.a), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.a.a;

import android.content.Context;

public class l {
    public static e a(Context context, String appKey) {
        return new e();
    }
}
