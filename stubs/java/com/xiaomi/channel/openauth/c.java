/*
 * Stand-in for the Xiaomi OAuth SDK's authorize entry (com.xiaomi.channel.openauth, obfuscated name
 * c): a(...) starts the sign-in, b is its request code. No Xiaomi account service is reachable here,
 * so the sign-in starts nothing and no result comes back. Written from this app's callers.
 */
package com.xiaomi.channel.openauth;

import android.app.Activity;

public class c {
    public static final int b = 0x5a11;

    public static void a(Activity activity, long appId, String redirectUrl, String scope, String state) {
    }
}
