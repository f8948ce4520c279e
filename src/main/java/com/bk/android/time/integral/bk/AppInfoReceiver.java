/*
 * Forwards each received broadcast to the main-thread handler, where PackageChangeTask processes
 * the intent with this receiver.
 */
package com.bk.android.time.integral.bk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.time.app.App;

public class AppInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		App.getMainHandler().post(new PackageChangeTask(this, intent));
	}
}
