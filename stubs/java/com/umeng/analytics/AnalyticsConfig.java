/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (com.umeng.analytics): records nothing, sends nothing.
 * Written from this app's callers, with only the members they use.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setChannel(String channel) {
    }
}
