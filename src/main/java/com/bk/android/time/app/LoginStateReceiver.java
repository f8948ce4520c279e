/*
 * Receiver that reads the current login state from UserData when the broadcast arrives and hands
 * it to dispatchUserLoginStateChange, without reading any intent extras.
 */
package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.time.data.UserData;

class LoginStateReceiver extends BroadcastReceiver {
    final AbsAppActivity activity;

    LoginStateReceiver(AbsAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.dispatchUserLoginStateChange(UserData.isLoggedIn());
    }
}
