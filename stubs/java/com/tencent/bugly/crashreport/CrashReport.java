/*
 * Stand-in for the Bugly crash-reporting SDK's CrashReport (com.tencent.bugly.crashreport): records nothing, sends nothing.
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void setUserId(String userId) {
    }
}
