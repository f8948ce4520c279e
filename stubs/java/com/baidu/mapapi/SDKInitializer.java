/*
 * Stand-in for the Baidu map SDK's SDKInitializer; nothing to initialise (com.baidu.mapapi).
 * Written from this app's callers, with only the members they use.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
