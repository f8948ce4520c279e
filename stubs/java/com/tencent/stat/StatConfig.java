/*
 * Stand-in for the MTA analytics SDK's StatConfig (com.tencent.stat): records nothing, sends nothing.
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
    public static void setInstallChannel(Context context, String channel) {
    }
}
