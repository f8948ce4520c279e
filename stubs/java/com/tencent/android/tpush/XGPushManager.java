/*
 * Stand-in for the XG push SDK's XGPushManager. There is no push service here: registration succeeds
 * locally (onSuccess with a local token), tags and the notification builder are dropped, and
 * no message arrives. A test delivers a notification click with deliverClickedResult; the next
 * onActivityStarted hands it out once (com.tencent.android.tpush).
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
    private static XGPushClickedResult pendingClick;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess("local-" + account, 0);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess("local", 0);
    }

    public static void unregisterPush(Context context) {
    }

    public static void setTag(Context context, String tag) {
    }

    public static void deleteTag(Context context, String tag) {
    }

    public static void setPushNotificationBuilder(Context context, int id, XGBasicPushNotificationBuilder builder) {
    }

    /** For tests: the click the next started activity receives. */
    public static void deliverClickedResult(XGPushClickedResult click) {
        pendingClick = click;
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        XGPushClickedResult click = pendingClick;
        pendingClick = null;
        return click;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
