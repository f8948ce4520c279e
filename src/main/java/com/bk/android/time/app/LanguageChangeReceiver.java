/*
 * Receiver that passes a language-change broadcast to the activity's dispatchLanguageChange, which
 * notifies the activity's observable and child views.
 */
package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LanguageChangeReceiver extends BroadcastReceiver {
    final AbsAppActivity activity;

    LanguageChangeReceiver(AbsAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.dispatchLanguageChange();
    }
}
