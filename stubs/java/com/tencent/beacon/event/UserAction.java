/*
 * Stand-in for the Beacon analytics SDK's UserAction (com.tencent.beacon.event): records nothing, sends nothing.
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.beacon.event;

import android.content.Context;

import java.util.Map;

public class UserAction {
    public static void initUserAction(Context context) {
    }

    public static void setChannelID(String channel) {
    }

    public static void setUserID(String userId) {
    }

    public static boolean onUserAction(String eventId, boolean isSucceed, long elapse, long size,
            Map<String, String> params, boolean isRealTime) {
        return true;
    }
}
