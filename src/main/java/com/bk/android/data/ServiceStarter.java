/*
 * Hands a startService intent to the owner's DataService through onCommand, with 0 as the second
 * argument.
 */
package com.bk.android.data;

import android.content.Intent;

class ServiceStarter implements Runnable {
	final ReceiverContext owner;
	final Intent intent;

	ServiceStarter(ReceiverContext o, Intent i) {
		owner = o;
		intent = i;
	}

	public void run() {
		owner.registry.onCommand(intent, 0);
	}
}
