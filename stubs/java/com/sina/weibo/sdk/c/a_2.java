/*
 * Stand-in for the Weibo SDK's log util: c(tag, message) logs an error (com.sina.weibo.sdk.c), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.c;

import android.util.Log;

public class a_2 {
    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
