/*
 * Delivers one intent to each live receiver whose filter has its action, passing the owner's base
 * context, and drops records cleared by unregistration.
 */
package com.bk.android.data;

import android.content.Intent;

class BroadcastDispatcher implements Runnable {
	final ReceiverContext owner;
	final Intent intent;

	BroadcastDispatcher(ReceiverContext o, Intent i) {
		owner = o;
		intent = i;
	}

	public void run() {
		for (int i = 0; i >= 0 && i < owner.receivers.size(); i++) {
			ReceiverContext.ReceiverRecord rr = owner.receivers.get(i);
			if (rr != null) {
				if (rr.filter != null && rr.receiver != null) {
					if (rr.filter.hasAction(intent.getAction()))
						rr.receiver.onReceive(owner.getBaseContext(), intent);
				}
				// Stepping back after removal revisits index i, which now holds the next record.
				if (rr.receiver == null) {
					owner.receivers.remove(i);
					i--;
				}
			}
		}
	}
}
