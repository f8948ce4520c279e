/*
 * Broadcast receiver for the welcome screen that leaves the screen through skipRunnable on any
 * broadcast it receives, if a user is logged in.
 */
package com.bk.android.time.ui.activiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.time.data.UserData;

class WelcomeNetworkReceiver extends 	BroadcastReceiver {
	final WelcomeActiviy activity;

	WelcomeNetworkReceiver(WelcomeActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is not checked, and without a logged-in user the broadcast is
		// ignored.
		if (UserData.isLoggedIn()) {
			activity.skipRunnable.run();
		}
	}
}
