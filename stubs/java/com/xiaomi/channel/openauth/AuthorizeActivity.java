/*
 * Stand-in for the Xiaomi OAuth SDK's AuthorizeActivity (com.xiaomi.channel.openauth): only its
 * result codes, under the obfuscated names the app uses (a: signed in, b: failed). Written from
 * this app's callers.
 */
package com.xiaomi.channel.openauth;

import android.app.Activity;

public class AuthorizeActivity extends Activity {
    public static final int a = Activity.RESULT_FIRST_USER + 1;
    public static final int b = Activity.RESULT_FIRST_USER + 2;
}
