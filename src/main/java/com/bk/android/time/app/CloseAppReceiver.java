/*
 * Receiver that calls dispatchExitApp on the activity it was created for, so the close-app
 * broadcast finishes that activity after its exit hook runs.
 */
package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseAppReceiver extends BroadcastReceiver {
    final AbsAppActivity activity;

    CloseAppReceiver(AbsAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.dispatchExitApp();
    }
}
