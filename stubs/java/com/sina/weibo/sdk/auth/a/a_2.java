/*
 * Stand-in for the Weibo SDK's SSO handler. There is no Weibo client here, so a sign-in answers
 * a(WeiboException) at once (com.sina.weibo.sdk.auth.a), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.auth.c;
import com.sina.weibo.sdk.exception.WeiboException;

public class a_2 {
    public a_2(Activity activity, b authInfo) {
    }

    public void a(c listener) {
        listener.a(new WeiboException("Weibo client is not installed"));
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
