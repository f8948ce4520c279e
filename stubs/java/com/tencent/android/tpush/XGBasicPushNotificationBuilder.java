/*
 * Stand-in for the XG push SDK's XGBasicPushNotificationBuilder: how a push notification looks (com.tencent.android.tpush).
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.android.tpush;

public class XGBasicPushNotificationBuilder {
    public XGBasicPushNotificationBuilder setIcon(int icon) {
        return this;
    }

    public XGBasicPushNotificationBuilder setDefaults(int defaults) {
        return this;
    }

    public XGBasicPushNotificationBuilder setFlags(int flags) {
        return this;
    }
}
