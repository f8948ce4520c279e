/*
 * Stand-in for the Weibo SDK's request parameters (com.sina.weibo.sdk.net), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class e {
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public void a(String key, String value) {
        params.put(key, value);
    }

    public void a(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void a(String key, Bitmap value) {
        params.put(key, value);
    }
}
