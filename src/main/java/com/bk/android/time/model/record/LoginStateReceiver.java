/*
 * Handles login-state broadcasts for the guide manager. A logged-in user without baby info has
 * guide state keyed by the user id. A logout rebuilds the manager singleton through
 * release(false), which clears babyId.
 */
package com.bk.android.time.model.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.time.data.UserData;

class LoginStateReceiver extends BroadcastReceiver {
	final RecordGuideManager owner;

	LoginStateReceiver(RecordGuideManager paramRecordGuideManager) {
		this.owner = paramRecordGuideManager;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if (UserData.isLoggedIn()) {
			if (UserData.getBabyInfo() == null) {
				this.owner.babyId = UserData.getUserId();
			}
		} else {
			RecordGuideManager.release(false);
		}
	}
}
