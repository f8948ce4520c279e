/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics): records nothing, sends nothing.
 * Written from this app's callers, with only the members they use.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
