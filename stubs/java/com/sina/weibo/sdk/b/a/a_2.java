/*
 * Stand-in for the Weibo SDK's user: a(json) parses a users/show answer; a id, d name, g location,
 * j avatar, n gender (com.sina.weibo.sdk.b.a), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.b.a;

import org.json.JSONObject;

public class a_2 {
    public String a;
    public String d;
    public String g;
    public String j;
    public String n;

    public static a_2 a(String json) {
        try {
            JSONObject object = new JSONObject(json);
            a_2 user = new a_2();
            user.a = object.optString("idstr", object.optString("id"));
            user.d = object.optString("screen_name");
            user.g = object.optString("location");
            user.j = object.optString("avatar_large");
            user.n = object.optString("gender");
            return user;
        } catch (Exception e) {
            return null;
        }
    }
}
