/*
 * Stand-in for the Weibo SDK's access token: a(Bundle) reads it from the sign-in answer, a() is it
 * valid, b() the user id, c() the token (com.sina.weibo.sdk.auth), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {
    private String uid;
    private String token;

    public static a_2 a(Bundle values) {
        a_2 accessToken = new a_2();
        if (values != null) {
            accessToken.uid = values.getString("uid");
            accessToken.token = values.getString("access_token");
        }
        return accessToken;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token);
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }
}
