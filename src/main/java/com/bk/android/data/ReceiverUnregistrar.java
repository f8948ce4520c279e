/*
 * Clears every record holding the receiver instead of removing it, so a dispatch loop over the
 * list keeps valid indices; BroadcastDispatcher removes the cleared records later.
 */
package com.bk.android.data;

import android.content.BroadcastReceiver;

class ReceiverUnregistrar implements Runnable {
	final ReceiverContext owner;
	final BroadcastReceiver receiver;

	ReceiverUnregistrar(ReceiverContext o, BroadcastReceiver r) {
		owner = o;
		receiver = r;
	}

	public void run() {
		for (int i = 0; i < owner.receivers.size(); i++) {
			ReceiverContext.ReceiverRecord rr = owner.receivers.get(i);
			if (rr != null && rr.receiver != null) {
				if (rr.receiver.equals(receiver)) {
					rr.receiver = null;
					rr.filter = null;
				}
			}
		}
	}
}
