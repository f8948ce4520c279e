/*
 * Stand-in for the MTA analytics SDK's StatService (com.tencent.stat): records nothing, sends nothing.
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        return true;
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
    }
}
